/*
 * Sends SDK messages to Logcat: i and ee use the fixed DL_SDK tag, and the two-argument forms take
 * the caller's tag.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public class PlatformLog
{
    private static final String TAG = "DL_SDK";

    public static void i(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void ee(String msg)
    {
        Log.e(TAG, msg);
    }

    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        Log.i(tag, msg);
    }
}
