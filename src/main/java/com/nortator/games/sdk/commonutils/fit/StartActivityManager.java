/*
 * Remembers the activity that resumed most recently. It is held through a weak reference, so the
 * activity can still be collected, and getCurrentActivity returns null before any activity has
 * resumed or after collection. Pausing does not clear the reference.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.app.Activity;
import android.app.Application;

import com.nortator.games.sdk.commonutils.manager.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that was resumed last.
 */
public class StartActivityManager extends ActivityLifecycleAdapter
{
    private static final StartActivityManager INSTANCE = new StartActivityManager();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static StartActivityManager getInstance()
    {
        return INSTANCE;
    }

    public void init(Application app)
    {
        // Only resumes after this call are seen.
        app.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity()
    {
        return currentActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        currentActivity = new WeakReference<>(activity);
    }
}
