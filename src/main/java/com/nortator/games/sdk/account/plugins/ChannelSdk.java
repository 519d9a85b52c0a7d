/*
 * Forwards the account module's app start, login, exit and destroy to a single ChannelImpl created
 * together with the singleton, so every call reaches the same channel object.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.app.Application;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.channel.ChannelImpl;

/**
 * Drives the channel that this build ships.
 */
public class ChannelSdk {
    private static final ChannelSdk INSTANCE = new ChannelSdk();
    private final AbstractChannel channel = new ChannelImpl();

    public static ChannelSdk getInstance() {
        return INSTANCE;
    }

    public void onAppCreate(Application app) {
        // The application is set before onAppCreate, so the channel can read it there.
        channel.setApplication(app);
        channel.onAppCreate();
    }

    public void login(Activity activity, OnLoginCallback callback) {
        // initSdk runs before every startLogin, not only the first.
        channel.initSdk(activity);
        channel.startLogin(activity, callback);
    }

    public void exit(Activity activity) {
        channel.exit(activity);
    }

    public void onDestroy() {
        channel.onDestroy();
    }
}
