/*
 * Tells whether the log upload in DLLoganLog succeeded or failed.
 */
package com.nortator.games.sdk.core.logan;

public interface DLLogCallback
{
    void onResult(boolean isSuccess);
}
