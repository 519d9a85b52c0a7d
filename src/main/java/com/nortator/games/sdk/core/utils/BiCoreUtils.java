/*
 * Keeps one shared JSONObject of package, version, device and game fields. init fills it from the
 * activity, Build and the platform config, and getInfo hands it out for login reports.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.nortator.games.sdk.channel.utils.HonorUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.json.JSONObject;

/**
 * The app and device info sent with logins for BI.
 */
public class BiCoreUtils
{
    private static final BiCoreUtils INSTANCE = new BiCoreUtils();
    private final JSONObject info = new JSONObject();

    public static BiCoreUtils getInstance()
    {
        return INSTANCE;
    }

    public void init(Activity activity)
    {
        // A failure part way keeps the fields put before it and skips the rest; calling init again
        // overwrites the same keys.
        try
        {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            info.put("package_name", activity.getPackageName());
            info.put("version_name", packageInfo.versionName);
            info.put("version_code", packageInfo.versionCode);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("is_emulator", PlatformSdk.isEmulator());
            info.put("device_id", PlatformSdk.config().deviceId());
            info.put("game_id", PlatformSdk.config().gameId());
        }
        catch (Exception e)
        {
            PlatformLog.ee("BI信息初始化失败: " + e);
        }
    }

    public void initOaid(Activity activity)
    {
        HonorUtils.setOAID(activity.getApplicationContext());
    }

    public JSONObject getInfo()
    {
        // Returns the held object itself, not a copy, so a caller's changes show in later reads.
        return info;
    }
}
