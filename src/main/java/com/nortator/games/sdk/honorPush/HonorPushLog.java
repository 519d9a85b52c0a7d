/*
 * Thin static wrappers that send error, info and debug messages to PlatformLog under one fixed
 * tag, so all Honor push logs can be filtered together.
 */
package com.nortator.games.sdk.honorPush;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class HonorPushLog {
    private static String TAG = "DL_SDK_HONOR_PUSH";

    public static void e(String message) {
        PlatformLog.e(TAG, message);
    }

    public static void i(String message) {
        PlatformLog.i(TAG, message);
    }

    public static void d(String message) {
        PlatformLog.d(TAG, message);
    }

}
