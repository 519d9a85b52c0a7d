/*
 * Base for the one login channel ChannelSdk creates: ChannelSdk sets the application and then
 * calls onAppCreate, and before each login calls initSdk and then startLogin.
 */
package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;

/**
 * A login channel, driven by ChannelSdk.
 */
public abstract class AbstractChannel {
    private Application application;
    /**
     * Bound to the main looper when the channel is built, so subclasses can post to the main
     * thread from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Handler getHandler() {
        return handler;
    }

    public abstract void onAppCreate();

    public abstract void initSdk(Activity activity);

    public abstract void startLogin(Activity activity, OnLoginCallback callback);

    public abstract void exit(Activity activity);

    public abstract void onDestroy();
}
