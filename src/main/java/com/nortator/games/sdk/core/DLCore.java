/*
 * Acts as the SDK's central entry point, reached through the single instance from sharedInstance.
 * onAppCreate takes the Application to set up config, resources, network and monitors and to start
 * sampling frame rate, and coreInit takes the game Activity to set up logging, device id and BI.
 * The other methods are on-demand actions: the exit dialog, update checks, and a log upload dialog
 * whose shared result callback dismisses it. Store detail pages fall back to any handler when the
 * named store cannot open them. Frame-rate state is static and shared between the Choreographer
 * callbacks and getFPS.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Choreographer;
import android.widget.Toast;

import com.nortator.games.sdk.commonutils.fit.StartActivityManager;
import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.CoreLifecycleImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.logan.DLLogCallback;
import com.nortator.games.sdk.core.logan.DLLoganLog;
import com.nortator.games.sdk.core.logan.DLLoganType;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.ui.ExitGameDialog;
import com.nortator.games.sdk.core.ui.UdeskUploadLogDialog;
import com.nortator.games.sdk.core.update.AppUpdateUtil;
import com.nortator.games.sdk.core.utils.BiCoreUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class DLCore
{
    /**
     * Held by both frame callbacks while they update the vsync pair.
     */
    private final static Object frameLock = new Object();
    /**
     * Frame times in nanoseconds from two adjacent Choreographer frames; fps is derived from their
     * gap.
     */
    static long firstVsync = 0;
    static long secondVsync = 0;
    /**
     * volatile so that getFPS sees the latest value written from the frame callbacks.
     */
    static volatile int fps = 0;
    /**
     * Wall-clock milliseconds at the start of onAppCreate; left unchanged when the repeat guard
     * returns early.
     */
    public static long startTime;

    /**
     * Kept in fields so LogSendLogCallback can dismiss whichever upload dialog exists when an
     * upload succeeds.
     */
    private CustomDialog uploadLogDialog;//日志上报提示弹窗
    private UdeskUploadLogDialog udeskUploadLogDialog;//日志上报提示弹窗


    public void onAppCreate(Application app)
    {
        // Returns early when the guard keyed by Code.ID_1 reports a repeat call, skipping all
        // setup, including startTime and FPS sampling.
        if (ButtonUtils.isFastDoubleClick(Code.ID_1.getId()))
        {
            return;
        }
        startTime = System.currentTimeMillis();

        // Sampling uses a Handler and the Choreographer of the calling thread, so this must run on
        // a thread that has a Looper.
        listenFPS();

        final AppConfigParams appConfigParams = new AppConfigParams(app);

        // Config is set up first with the parsed app parameters; the debug flag and guest setting
        // are written into it later.
        ConfigImpl.getInstance().init(app, appConfigParams, false);

        ResourcesUtil.init(app); //初始化私有资源类

        //初始化网络环境
        boolean isDebug = HttpRequest.getInstance().isDebugByUrl(app);
        // The debug flag is read from HttpRequest before HttpRequest.init runs, then stored in the
        // config; it also picks the environment named in the final log line.
        ConfigImpl.getInstance().setDebug(isDebug);

        //初始化SDK屏幕适配
        PlatformUtils.initAutoSize(app);

        //初始化网络请求
        HttpRequest.getInstance().init(app);

        //初始化开屏相关信息
        StartActivityManager.getInstance().init(app);

        AppMonitorManager.getInstance().initialize(app);

        //设置是否允许切换账号或游客账号
        PlatformSharedUtils.setGuestIsCanCreate(app, appConfigParams.isAccountEnable() ? "1" : "0");

        PlatformLog.i("当前服务器环境:" + (isDebug ? "测试" : "正式"));

    }

    /**
     * Sets up per-Activity state; exitCallback is stored only when non-null, so passing null keeps
     * any callback set earlier.
     */
    public void coreInit(Activity activity, OnExitCallback exitCallback)
    {
        //防止并发调用
        if (ButtonUtils.isFastDoubleClick(Code.ID_2.getId()))
        {
            return;
        }

        Context context = activity.getApplicationContext();
        if (exitCallback != null)
        {
            PlatformSdk.setExitCallback(exitCallback);
        }

        //初始化SDK 日志
        DLLoganLog.sharedInstance().initLogan(activity);

        //初始化私有资源类
        ResourcesUtil.init(context);

        //保存游戏的activity
        PlatformSdk.setGameActivity(activity);

        PlatformSdk.checkEmulator(context);

        //将本地未加密保存的deviceId重新以加密方式保存
        if (!PlatformSharedUtils.getEncryptHistoryData(context))
        {
            // The migration runs once, because the flag set at the end makes later calls skip this
            // block; an empty stored id is not rewritten, but the flag is still set.
            String plainDeviceId = PlatformSharedUtils.getDeviceId(context);
            if (!TextUtils.isEmpty(plainDeviceId))
            {
                PlatformLog.i("本地保存的未加密deviceId = " + plainDeviceId);
                PlatformSharedUtils.setDeviceId(context, plainDeviceId);
            }
            PlatformSharedUtils.setEncryptHistoryData(context);
        }

        // Called on every coreInit, whether or not the migration block ran.
        PlatformSdk.config().setDeviceId(context);

        //BI初始化
        BiCoreUtils.getInstance().init(activity);
        // OAID setup follows BI init on the same BiCoreUtils instance.
        BiCoreUtils.getInstance().initOaid(activity);
    }

    /**
     * Shows the exit dialog on the UI thread, or kills the process at once when the Activity is
     * unusable.
     */
    public void exit(Activity activity)
    {
        // This check comes before the repeat guard, so a null, finishing or destroyed Activity
        // kills the process even on rapid repeat calls.
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            PlatformLog.ee("退出游戏时传入的Activity为空,直接杀进程退出");
            android.os.Process.killProcess(android.os.Process.myPid());// 退出程序
            return;
        }

        //防止并发调用
        if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId()))
        {
            return;
        }
        // The dialog is created on the UI thread even when exit is called from another thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new ExitGameDialog(activity).show();
            }
        });
    }

    /**
     * 检测版本更新
     */
    public void checkUpdate(Activity activity, DLAppUpdateCallback callback)
    {
        // appUpdateNoDialog is a shared static flag set right before each check, so the latest of
        // checkUpdate or doUpdateSilent decides whether dialogs appear.
        AppUpdateUtil.appUpdateNoDialog = false;
        AppUpdateUtil.doCheckUpdate(activity, callback);
    }

    /**
     * 强制静默更新
     */
    public void doUpdateSilent(Activity activity)
    {
        AppUpdateUtil.appUpdateNoDialog = true;
        // No callback is passed, so the caller gets no result from the silent update.
        AppUpdateUtil.doCheckUpdate(activity, null);
    }

    public void writeLog(String message, DLLoganType type)
    {
        DLLoganLog.w(message, type);
    }

    /**
     * 显示上传日志页面，无回调并显示结果提示
     */
    public void uploadLog(Activity activity)
    {
        // Delegates with no callback and with the result toast enabled.
        uploadLog(activity, null, true);
    }

    /**
     * 显示上传日志页面
     */
    public void uploadLog(Activity activity, final DLLogCallback callback, boolean canShowToast)
    {
        PlatformLog.i("展示上传日志页面");
        // The dialog is kept in uploadLogDialog so that a successful upload can dismiss it; cancel
        // only logs.
        uploadLogDialog = new CustomDialog(activity)
                .setTitle("提示")
                .setMessage(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_text")))
                .setLeftClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_cancel_text")), new CustomDialog.onLeftClickListener()
                {
                    @Override
                    public void onClick()
                    {
                        PlatformLog.i("您已取消上传日志");
                    }
                })
                .setRightClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_confirm_text")), new CustomDialog.onRightClickListener()
                {
                    @Override
                    public void onClick()
                    {
                        PlatformLog.i("立即上传日志");
                        PlatformSdk.showLoading(activity);
                        // Loading is shown before the send and is dismissed in
                        // LogSendLogCallback.onResult for both outcomes.
                        DLLoganLog.sharedInstance().sendByDefault(activity, new LogSendLogCallback(activity, callback, canShowToast));
                    }
                }, false);
        // A finishing Activity skips show, but the dialog is still built and stored in the field.
        if (!activity.isFinishing())
        {
            uploadLogDialog.show();
        }
    }

    /**
     * 显示上传日志页面
     */
    public void udeskUploadLog(Activity activity, final DLLogCallback callback, boolean canShowToast)
    {
        PlatformLog.i("展示上传日志页面");
        // Same flow as uploadLog with the UdeskUploadLogDialog layout and no title; it is stored
        // in its own field so the shared result callback can dismiss it.
        udeskUploadLogDialog = new UdeskUploadLogDialog(activity)
                .setMessage(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_text")))
                .setLeftClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_cancel_text")), new CustomDialog.onLeftClickListener()
                {
                    @Override
                    public void onClick()
                    {
                        PlatformLog.i("您已取消上传日志");
                    }
                })
                .setRightClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_confirm_text")), new CustomDialog.onRightClickListener()
                {
                    @Override
                    public void onClick()
                    {
                        PlatformLog.i("立即上传日志");
                        PlatformSdk.showLoading(activity);
                        DLLoganLog.sharedInstance().sendByDefault(activity, new LogSendLogCallback(activity, callback, canShowToast));
                    }
                }, false);

        if (!activity.isFinishing())
        {
            udeskUploadLogDialog.show();
        }
    }

    /**
     * Inner class, so onResult can reach the outer dialog fields; it dismisses them only on
     * success and leaves the dialog open after a failure.
     */
    private class LogSendLogCallback implements DLLogCallback
    {
        private Activity activity;
        private DLLogCallback outCallback;
        private boolean canShowToast = true;

        /**
         * Leaves outCallback null and canShowToast true, so results produce only a toast.
         */
        public LogSendLogCallback(Activity activity)
        {
            this.activity = activity;
        }

        public LogSendLogCallback(Activity activity, DLLogCallback callback, boolean canShowToast)
        {
            this.activity = activity;
            this.outCallback = callback;
            this.canShowToast = canShowToast;
        }

        @Override
        public void onResult(boolean isSuccess)
        {
            PlatformSdk.dismissLoading();
            PlatformLog.i("日志上传结果：" + (isSuccess ? "成功" : "失败"));
            //刷新界面
            String str;
            if (isSuccess)
            {
                // Both fields are checked because either upload dialog may exist on this instance;
                // one still set from an earlier call is dismissed too.
                if (uploadLogDialog != null)
                    uploadLogDialog.dismiss();

                if (udeskUploadLogDialog != null)
                    udeskUploadLogDialog.dismiss();

                str = activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_success_text"));
                if (outCallback != null)
                {
                    outCallback.onResult(true);
                }

            }
            else
            {
                str = activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_fail_text"));
                if (outCallback != null)
                {
                    outCallback.onResult(false);
                }
            }
            // The toast text is chosen for both outcomes but shown only when canShowToast is set.
            if (canShowToast)
                PlatformUtils.showToastOne(activity, str);
        }
    }


    /**
     * 在应用市场打开应用详情页
     */
    public void openAppInAppMarket(final Activity thisActivity, final String packageName, final String appMarket)
    {
        // An empty package name returns silently, without a toast.
        if (TextUtils.isEmpty(packageName))
        {
            return;
        }
        thisActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // An empty appMarket becomes null, so setPackage leaves the intent open to any
                    // activity that handles the market URI.
                    String marketPackage = TextUtils.isEmpty(appMarket) ? null : appMarket;
                    intent.setPackage(marketPackage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // With a named store, a failure repeats the call once with no store; that
                    // retry has an empty appMarket, so a second failure shows the toast instead of
                    // recursing again. For example, a device without the named store falls back to
                    // any handler, and a device with no handler at all shows the message.
                    if (TextUtils.isEmpty(appMarket))
                    {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        openAppInAppMarket(thisActivity, packageName, null);
                    }
                }
            }
        });
    }

    /**
     * 华为商店进入应用页面
     */
    public void openHwAppDetailPage(final Activity thisActivity, final String packageName)
    {
        // Defaults to the Huawei store package; the three-argument form falls back to any handler
        // if that store cannot start.
        openHwAppDetailPage(thisActivity, packageName, "com.huawei.appmarket");
    }

    public void openHwAppDetailPage(final Activity thisActivity, final String packageName, final String appMarket)
    {
        if (TextUtils.isEmpty(packageName))
        {
            return;
        }
        thisActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Uses a store-specific action with the package passed in the APP_PACKAGENAME
                    // extra instead of a market URI.
                    Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                    String marketPackage = TextUtils.isEmpty(appMarket) ? null : appMarket;
                    intent.setPackage(marketPackage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("APP_PACKAGENAME", packageName);
                    thisActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(appMarket))
                    {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        openHwAppDetailPage(thisActivity, packageName, null);
                    }
                }
            }
        });
    }

    /**
     * vivo商店进入应用页面
     */
    public void openVivoAppDetailPage(final Activity thisActivity, final String packageName)
    {
        // Defaults to the vivo store package, with the same fallback to any handler.
        openVivoAppDetailPage(thisActivity, packageName, "com.bbk.appstore");
    }

    public void openVivoAppDetailPage(final Activity thisActivity, final String packageName, final String appMarket)
    {
        if (TextUtils.isEmpty(packageName))
        {
            return;
        }
        thisActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Adds th_name=need_comment to the standard market details URI.
                    Uri uri = Uri.parse("market://details?id=" + packageName + "&th_name=need_comment");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    String marketPackage = TextUtils.isEmpty(appMarket) ? null : appMarket;
                    intent.setPackage(marketPackage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(appMarket))
                    {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        openVivoAppDetailPage(thisActivity, packageName, null);
                    }
                }
            }
        });
    }

    /**
     * honor商店进入应用页面
     */
    public void openHonorAppDetailPage(final Activity thisActivity, final String packageName)
    {
        // Defaults to the Honor store package, with the same fallback to any handler.
        openHonorAppDetailPage(thisActivity, packageName, "com.hihonor.appmarket");
    }

    public void openHonorAppDetailPage(final Activity thisActivity, final String packageName, final String appMarket)
    {
        if (TextUtils.isEmpty(packageName))
        {
            return;
        }
        thisActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Uses the app_details path rather than the details path used by
                    // openAppInAppMarket.
                    Uri uri = Uri.parse("market://app_details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    String marketPackage = TextUtils.isEmpty(appMarket) ? null : appMarket;
                    intent.setPackage(marketPackage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(appMarket))
                    {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        openHonorAppDetailPage(thisActivity, packageName, null);
                    }
                }
            }
        });
    }

    /**
     * oppo商店进入应用页面
     */
    public void openOppoAppDetailPage(final Activity thisActivity, final String packageName)
    {
        // Defaults to the OPPO store package, with the same fallback to any handler.
        openOppoAppDetailPage(thisActivity, packageName, "com.heytap.market");
    }

    public void openOppoAppDetailPage(final Activity thisActivity, final String packageName, final String appMarket)
    {
        if (TextUtils.isEmpty(packageName))
        {
            return;
        }
        thisActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Uses the oaps scheme; the URI is attached with setData after the flags
                    // rather than passed to the constructor.
                    Uri uri = Uri.parse("oaps://mk/developer/comment?pkg=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String marketPackage = TextUtils.isEmpty(appMarket) ? null : appMarket;
                    intent.setPackage(marketPackage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    thisActivity.startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(appMarket))
                    {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        openOppoAppDetailPage(thisActivity, packageName, null);
                    }
                }
            }
        });
    }

    /**
     * 生命周期回调
     */
    public static CoreLifecycleImpl lifecycle()
    {
        return CoreLifecycleImpl.getInstance();
    }

    /**
     * 配置回调
     */
    public static ConfigInterface config()
    {
        return ConfigImpl.getInstance();
    }


    /**
     * While SingleHolder initializes, INSTANCE is still null, so the first construction passes;
     * any later construction, such as by reflection, finds the instance and throws.
     */
    private DLCore()
    {
        if (sharedInstance() != null)
        {
            throw new RuntimeException("禁止使用反射来创建 DLCore 对象!");
        }
    }

    public static DLCore sharedInstance()
    {
        return SingleHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first sharedInstance call, which gives lazy creation guarded
     * by the JVM's class initialization.
     */
    private static class SingleHolder
    {
        private static final DLCore INSTANCE = new DLCore();
    }

    /**
     * Every 500 ms, firstCallback records one frame's time and posts secondCallBack for the next
     * frame, which turns the gap between them into an fps value.
     */
    private void listenFPS()
    {
        final Choreographer.FrameCallback secondCallBack = new Choreographer.FrameCallback()
        {
            @Override
            public void doFrame(long frameTimeNanos)
            {
                synchronized (frameLock)
                {
                    secondVsync = frameTimeNanos;

                    // A gap of zero or less counts as 60.
                    if (secondVsync <= firstVsync)
                    {
                        fps = 60;
                    }
                    else
                    {
                        try
                        {
                            // One second in nanoseconds is divided by the gap with integer
                            // division; for example, a gap of 33,333,333 ns gives 30, and
                            // 8,333,333 ns gives 120, which is capped to 60.
                            long fpstemp = 1000000000 / (secondVsync - firstVsync);
                            if (fpstemp > 60)
                                fps = 60;
                            else fps = (int) fpstemp;
                        }
                        catch (Exception e)
                        {
                            fps = 60;
                        }
                    }
                }
            }
        };

        final Choreographer.FrameCallback firstCallback = new Choreographer.FrameCallback()
        {
            @Override
            public void doFrame(long frameTimeNanos)
            {
                synchronized (frameLock)
                {
                    firstVsync = frameTimeNanos;
                    // A callback posted inside doFrame runs on the following frame, so the two
                    // recorded times come from adjacent frames.
                    Choreographer.getInstance().postFrameCallback(secondCallBack);
                }
            }
        };

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The runnable reposts itself before posting the frame callback, so sampling
                // repeats every 500 ms with no stop condition.
                handler.postDelayed(this, 500);
                Choreographer.getInstance().postFrameCallback(firstCallback);
            }
        }, 500);

    }

    public static int getFPS()
    {
        // Before the first sample, fps is 0; it is reported as 60 and written back.
        if (fps == 0)
            fps = 60;

        return fps;
    }
}
