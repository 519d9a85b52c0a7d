/*
 * Counts activities that have started and not yet stopped. The app counts as foreground while that
 * count is above zero; for example, A starts (1), B starts (2) and A stops (1), and the app is
 * still in the foreground.
 */
package com.nortator.games.sdk.commonutils.manager;

import android.app.Activity;
import android.app.Application;

/**
 * Tracks whether the app is in the foreground.
 */
public class AppMonitorManager extends ActivityLifecycleAdapter
{
    private static final AppMonitorManager INSTANCE = new AppMonitorManager();
    private int startedCount = 0;

    public static AppMonitorManager getInstance()
    {
        return INSTANCE;
    }

    public void initialize(Application app)
    {
        // Only start and stop events after registration are counted.
        app.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground()
    {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        startedCount--;
    }
}
