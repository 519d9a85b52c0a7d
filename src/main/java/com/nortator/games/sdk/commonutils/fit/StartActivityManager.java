package com.nortator.games.sdk.commonutils.fit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that was resumed last.
 */
public class StartActivityManager implements Application.ActivityLifecycleCallbacks
{
    private static final StartActivityManager INSTANCE = new StartActivityManager();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static StartActivityManager getInstance()
    {
        return INSTANCE;
    }

    public void init(Application app)
    {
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

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
