/*
 * Success with parsed data and the result bundle, or failure with a code and message.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

public interface OnRequestCallback<T> {

    void onRequestSuccess(T data, Bundle bundle);

    void onRequestFailed(int code, String message);
}
