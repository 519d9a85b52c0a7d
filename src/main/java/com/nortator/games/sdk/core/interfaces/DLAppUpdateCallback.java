package com.nortator.games.sdk.core.interfaces;

public interface DLAppUpdateCallback
{
    /**
     * @param hasNewVersion whether the server offers a newer version than the installed one
     */
    void onResult(boolean hasNewVersion);
}
