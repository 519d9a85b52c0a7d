/*
 * Reads config values by key, either as strings or as booleans.
 */
package com.nortator.games.sdk.core.interfaces;

public interface ConfigInterface
{
    String getConfigStringValue(String key);

    boolean getConfigBoolValue(String key);
}
