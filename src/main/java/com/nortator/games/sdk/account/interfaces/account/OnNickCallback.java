/*
 * Callback receiving a nickname together with three Long values.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnNickCallback {

    void onResult(String nick, Long time, Long cost, Long coin);
}
