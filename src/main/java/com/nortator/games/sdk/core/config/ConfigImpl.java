/*
 * Holds the config read at startup and the device id for the rest of the SDK. Until init supplies
 * params, lookups return "" or false. Until setDeviceId runs, deviceId is empty.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.util.UUID;

/**
 * The SDK's config as read at app start, plus the device id.
 */
public class ConfigImpl implements ConfigInterface
{
    private static final ConfigImpl INSTANCE = new ConfigImpl();
    private AppConfigParams params;
    private boolean isDebug;
    private String deviceId = "";

    public static ConfigImpl getInstance()
    {
        return INSTANCE;
    }

    public void init(Context context, AppConfigParams params, boolean isDebug)
    {
        // The context is not kept; only params and the debug flag are stored.
        this.params = params;
        this.isDebug = isDebug;
    }

    public void setDebug(boolean isDebug)
    {
        this.isDebug = isDebug;
    }

    public boolean isDebug()
    {
        return isDebug;
    }

    @Override
    public String getConfigStringValue(String key)
    {
        return params == null ? "" : params.getString(key);
    }

    @Override
    public boolean getConfigBoolValue(String key)
    {
        return params != null && params.getBoolean(key);
    }

    /**
     * Loads the saved device id, or makes and saves a new one.
     */
    public void setDeviceId(Context context)
    {
        // An empty or missing stored value counts as absent.
        String saved = PlatformSharedUtils.getEncryptDeviceId(context);
        if (TextUtils.isEmpty(saved))
        {
            // A random UUID string, 36 characters long, becomes the id and is stored, so later
            // starts reuse it.
            saved = UUID.randomUUID().toString();
            PlatformSharedUtils.setDeviceId(context, saved);
        }
        deviceId = saved;
    }

    public String deviceId()
    {
        return deviceId;
    }

    public String gameId()
    {
        // The game id comes from the config key dl_sdk_game_id, so it is "" if the key is missing
        // or init has not run.
        return getConfigStringValue("dl_sdk_game_id");
    }

    public boolean isAccountEnable()
    {
        return params != null && params.isAccountEnable();
    }
}
