package com.nortator.games.sdk.core.logan;

/**
 * The kinds of lines written to the SDK's log file.
 */
public enum DLLoganType
{
    INFO, ERROR, LOGIN, PAY
}
