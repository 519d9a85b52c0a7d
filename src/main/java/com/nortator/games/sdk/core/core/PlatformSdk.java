/*
 * Static state shared across the process: the game's activity, the exit callback, an emulator flag
 * and at most one loading dialog. showLoading always dismisses the earlier dialog before it
 * creates a new one. An activity that is null or finishing is skipped. onExit logs and then
 * forwards to the exit callback, if one is set.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.widget.ProgressBar;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * Process-wide SDK state: the game's activity and exit callback, and one loading dialog.
 */
public class PlatformSdk
{
    private static OnExitCallback exitCallback;
    private static Activity gameActivity;
    private static boolean isEmulator;
    private static Dialog loadingDialog;

    public static void setExitCallback(OnExitCallback callback)
    {
        exitCallback = callback;
    }

    public static void setGameActivity(Activity activity)
    {
        gameActivity = activity;
    }

    public static Activity getGameActivity()
    {
        return gameActivity;
    }

    public static void checkEmulator(Context context)
    {
        // True if any one of these build fields matches a known emulator value; the context
        // argument is not read.
        isEmulator = Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static boolean isEmulator()
    {
        return isEmulator;
    }

    public static ConfigImpl config()
    {
        return ConfigImpl.getInstance();
    }

    public static void showLoading(Activity activity)
    {
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        // Closes any dialog already showing, so repeated calls never stack dialogs.
        dismissLoading();
        loadingDialog = new Dialog(activity);
        // The dialog cannot be cancelled by back or an outside touch; only dismissLoading closes
        // it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(new ProgressBar(activity));
        loadingDialog.show();
    }

    public static void dismissLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            // Cleared so that a second call does nothing.
            loadingDialog = null;
        }
    }

    public static void onExit()
    {
        PlatformLog.i("游戏退出回调");
        if (exitCallback != null)
        {
            exitCallback.onExit();
        }
    }
}
