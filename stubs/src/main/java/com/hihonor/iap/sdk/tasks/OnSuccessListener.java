// Stand-in for the Honor IAP SDK's task listener (not served by any registry).
package com.hihonor.iap.sdk.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
