/*
 * Sends info messages to PlatformLog, every one under the fixed tag in TAG.
 */
package com.nortator.games.sdk.launcher.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class LauncherLog {
    private static final String TAG = "DL_SDK_LAUNCHER";

    public static void i(String message) {
        PlatformLog.i(TAG, message);
    }
}
