/*
 * Routes updates to listeners by integer id. Each id holds at most one listener, a later
 * registration replaces the earlier one, and updates sent to an id with no listener are dropped.
 */
package com.nortator.games.sdk.commonutils.manager;

import android.util.SparseArray;

/**
 * Hands state changes to the listener registered under an id.
 */
public class SyncObserver
{
    private static final SyncObserver INSTANCE = new SyncObserver();
    private final SparseArray<OnSyncListener> listeners = new SparseArray<>();

    public static SyncObserver getInstance()
    {
        return INSTANCE;
    }

    public void registerSyncListener(OnSyncListener listener, int id)
    {
        listeners.put(id, listener);
    }

    public void unRegisterSyncListener(int id)
    {
        listeners.remove(id);
    }

    public void onSyncUpdate(int type, Object value, int id)
    {
        OnSyncListener listener = listeners.get(id);
        if (listener != null)
        {
            // Runs on the caller's thread; the observer does no thread switching.
            listener.onSyncUpdate(type, value);
        }
    }

    public interface OnSyncListener
    {
        void onSyncUpdate(int type, Object object);
    }
}
