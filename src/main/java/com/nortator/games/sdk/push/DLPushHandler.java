/*
 * Holds the game's push callback and registers with Honor push. init keeps the callback, creates a
 * HonorPushProvider and calls register only when isSupport accepts the context.
 * getDefaultPushReceiveCallback hands out the stored callback, which is null until init runs.
 */
package com.nortator.games.sdk.push;

import android.content.Context;

import com.nortator.games.sdk.honorPush.HonorPushProvider;
import com.nortator.games.sdk.push.base.DLBasePushProvider;

/**
 * The game's entry to push: registers the Honor provider and keeps the game's callback.
 */
public class DLPushHandler {
    private static final DLPushHandler INSTANCE = new DLPushHandler();
    private DLPushReceiveCallback defaultCallback;

    public static DLPushHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DLPushReceiveCallback callback) {
        defaultCallback = callback;
        DLBasePushProvider honor = new HonorPushProvider();
        if (honor.isSupport(context)) {
            honor.register(context);
        }
    }

    public DLPushReceiveCallback getDefaultPushReceiveCallback() {
        return defaultCallback;
    }
}
