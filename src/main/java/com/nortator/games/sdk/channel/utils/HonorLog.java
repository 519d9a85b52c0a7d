/*
 * Routes debug, error and info messages to PlatformLog under one fixed tag, so every Honor channel
 * log line shares DL_SDK_Honor.
 */
package com.nortator.games.sdk.channel.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class HonorLog
{
    private static final String TAG = "DL_SDK_Honor";

    public static void d(String log)
    {
        PlatformLog.d(TAG, log);
    }

    public static void e(String log)
    {
        PlatformLog.e(TAG, log);
    }

    public static void i(String log)
    {
        PlatformLog.i(TAG, log);
    }
}
