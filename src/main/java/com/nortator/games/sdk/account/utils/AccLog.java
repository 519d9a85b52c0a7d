/*
 * Logs through PlatformLog under one fixed tag, so all account messages can be filtered together.
 */
package com.nortator.games.sdk.account.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class AccLog {
    private static final String TAG = "DL_SDK_Account";

    public static void d(String message) {
        PlatformLog.d(TAG, message);
    }

    public static void e(String message) {
        PlatformLog.e(TAG, message);
    }

    public static void i(String message) {
        PlatformLog.i(TAG, message);
    }
}
