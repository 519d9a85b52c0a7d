/*
 * Asks the platform server whether a newer build of the running app exists, and starts its
 * download. doCheckUpdate reads the installed versionCode and posts it with the game id to
 * /sdk/app/update. On the main thread it compares the server's version_code with that value. A
 * newer version is downloaded at once when appUpdateNoDialog was set. Otherwise it is offered in a
 * CustomDialog, whose confirm starts the download through the system DownloadManager.
 */
package com.nortator.games.sdk.core.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the platform server for the newest version and offers it, or with appUpdateNoDialog
 * downloads it at once.
 */
public class AppUpdateUtil
{
    public static boolean appUpdateNoDialog = false;

    public static void doCheckUpdate(final Activity activity, final DLAppUpdateCallback callback)
    {
        // Read once at the call, so changing the flag while the request runs does not change this
        // check.
        final boolean noDialog = appUpdateNoDialog;
        final long versionCode;
        try
        {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        }
        catch (Exception e)
        {
            PlatformLog.ee("读取版本号失败: " + e);
            // Returns without calling the callback, so a failed version read gives no result at
            // all.
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("versioncode", versionCode);
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/sdk/app/update").build();
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback()
        {
            @Override
            public void onSuccess(String data)
            {
                JSONObject json;
                try
                {
                    json = new JSONObject(data);
                }
                catch (Exception e)
                {
                    // Bad data goes through this callback's own onFailed, which logs it and gives
                    // the callback false.
                    onFailed(-1, e.toString());
                    return;
                }
                final String url = json.optString("url");
                // A missing version_code reads as 0 and never counts as newer; installed 12 and
                // server 15 give true, while 15 and 15 give false.
                boolean hasNewVersion = json.optLong("version_code") > versionCode;
                PlatformLog.i("检查更新: 当前版本 " + versionCode + ", 最新版本 " + json.optLong("version_code"));
                if (hasNewVersion && noDialog)
                {
                    download(activity, url);
                }
                else if (hasNewVersion && !activity.isFinishing())
                {
                    new CustomDialog(activity)
                            .setTitle("版本更新")
                            .setMessage("发现新版本，是否立即更新？")
                            .setLeftClickListener("稍后", null)
                            .setRightClickListener("立即更新", new CustomDialog.onRightClickListener()
                            {
                                @Override
                                public void onClick()
                                {
                                    download(activity, url);
                                }
                            }, true)
                            .show();
                }
                if (callback != null)
                {
                    // Reports whether a newer version exists, not whether the player chose to
                    // update.
                    callback.onResult(hasNewVersion);
                }
            }

            @Override
            public void onFailed(int code, String error)
            {
                PlatformLog.ee("检查更新失败: " + error + ", code:" + code);
                if (callback != null)
                {
                    callback.onResult(false);
                }
            }

            @Override
            public void onFinish()
            {
            }
        });
    }

    private static void download(Activity activity, String url)
    {
        PlatformLog.i("开始下载新版本: " + url);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The download shows a system notification that stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
