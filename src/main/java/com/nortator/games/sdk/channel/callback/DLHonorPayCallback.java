/*
 * Receives a purchase's data, signature and algorithm on success, or a failure message.
 */
package com.nortator.games.sdk.channel.callback;

public interface DLHonorPayCallback {

    void onOrderPurchaseSuccess(String purchaseData, String sign, String algorithm);

    void onFailure(String str);
}
