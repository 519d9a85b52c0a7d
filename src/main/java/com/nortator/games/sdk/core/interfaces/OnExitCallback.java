/*
 * Receives the exit notice that PlatformSdk.onExit passes on.
 */
package com.nortator.games.sdk.core.interfaces;

public interface OnExitCallback
{
    void onExit();
}
