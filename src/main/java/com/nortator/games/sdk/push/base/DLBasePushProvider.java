/*
 * The contract each push platform implements; DLPushHandler asks isSupport first and calls
 * register only when it returns true.
 */
package com.nortator.games.sdk.push.base;

import android.content.Context;

/**
 * One push platform.
 */
public abstract class DLBasePushProvider {

    public abstract void register(Context context);

    public abstract void unRegister(Context context);

    public abstract boolean isSupport(Context context);

    public abstract String getRegisterId(Context context);

    public abstract String getPlatformName();
}
