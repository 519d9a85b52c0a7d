package com.nortator.games.sdk.core.core;

/**
 * The SDK's lifecycle hooks; the game reaches it through DLCore.lifecycle().
 */
public class CoreLifecycleImpl
{
    private static final CoreLifecycleImpl INSTANCE = new CoreLifecycleImpl();

    public static CoreLifecycleImpl getInstance()
    {
        return INSTANCE;
    }
}
