package com.nortator.games.sdk.core.network;

/**
 * Every method runs on the main thread; onFinish comes last, after either result.
 */
public interface HttpRequestCallback
{
    void onSuccess(String data);

    void onFailed(int code, String error);

    void onFinish();
}
