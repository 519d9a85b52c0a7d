// Stand-in for the Honor IAP SDK's task (not served by any registry): each listener gets the
// outcome posted to the main thread.
package com.hihonor.iap.sdk.tasks;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.iap.framework.data.ApiException;

public class Task<T> {
    private final T result;
    private final ApiException exception;

    /** A task whose outcome is a result or, when exception is not null, that failure. */
    public Task(T result, ApiException exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (exception == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(exception));
        }
        return this;
    }
}
