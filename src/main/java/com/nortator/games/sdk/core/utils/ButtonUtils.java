package com.nortator.games.sdk.core.utils;

import android.util.SparseArray;

/**
 * A guard against repeated calls: a second call with the same id within 500 ms is refused.
 */
public class ButtonUtils
{
    private static final long DIFF = 500;
    private static final SparseArray<Long> lastClickTimes = new SparseArray<>();

    public static synchronized boolean isFastDoubleClick(int id)
    {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(id);
        if (last != null && now - last >= 0 && now - last < DIFF)
        {
            return true;
        }
        lastClickTimes.put(id, now);
        return false;
    }
}
