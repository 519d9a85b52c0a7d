/*
 * Receives initialization outcomes: success with an object, a failure message, or exit.
 */
package com.nortator.games.sdk.channel.callback;

public interface DLHonorInitCallback {

    void onSuccess(Object object);

    void onFailure(String str);

    void onExit();
}
