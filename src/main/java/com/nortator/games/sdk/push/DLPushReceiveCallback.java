package com.nortator.games.sdk.push;

import android.content.Context;

import com.nortator.games.sdk.push.base.DLPushMessage;

/**
 * The game's receiver of push registrations and messages.
 */
public interface DLPushReceiveCallback {

    void onRegisterSucceed(Context context, DLPushPlatform platform);

    void onReceiveMessage(Context context, DLPushMessage message);
}
