/*
 * Loads the game's JSON config from the assets file. Any failure while opening, reading or parsing
 * is logged and leaves an empty object, so every string lookup returns "" and every boolean lookup
 * returns false.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;

import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK config that the game ships as assets/dl_sdk_config.json.
 */
public class AppConfigParams
{
    public static final String CONFIG_FILE = "dl_sdk_config.json";
    private JSONObject config = new JSONObject();

    public AppConfigParams(Context context)
    {
        try (InputStream in = context.getAssets().open(CONFIG_FILE))
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
            {
                bytes.write(buffer, 0, n);
            }
            // The field is replaced only after a successful parse, so a broken file never leaves
            // partial data.
            config = new JSONObject(bytes.toString("UTF-8"));
        }
        catch (Exception e)
        {
            PlatformLog.ee("读取配置文件 " + CONFIG_FILE + " 失败: " + e);
        }
    }

    public String getString(String key)
    {
        return config.optString(key, "");
    }

    public boolean getBoolean(String key)
    {
        // Missing keys and values that are not booleans both read as false.
        return config.optBoolean(key, false);
    }

    public boolean isAccountEnable()
    {
        return getBoolean("dl_sdk_account_enable");
    }
}
