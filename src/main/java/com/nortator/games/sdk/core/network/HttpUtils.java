/*
 * Builds a header map for HttpOption in which every given name maps to the same URL-encoded device
 * id from the platform config. A null id is sent as an empty value, and calling with no names
 * gives an empty map.
 */
package com.nortator.games.sdk.core.network;

import com.nortator.games.sdk.core.core.PlatformSdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils
{
    /**
     * Headers under the given names, each carrying the URL-encoded device id.
     */
    public static Map<String, Object> setEncodeHeaders(String... names)
    {
        Map<String, Object> headers = new HashMap<>();
        String deviceId = PlatformSdk.config().deviceId();
        try
        {
            String encoded = URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8");
            for (String name : names)
            {
                headers.put(name, encoded);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return headers;
    }
}
