/*
 * An immutable value holding a player's real-name data, handed to games through
 * OnRealNameCallback. The constructor sets every field once and each getter returns it unchanged.
 */
package com.nortator.games.sdk.core.bean.login;

/**
 * The player's real-name state as the game receives it.
 */
public class RealNameInfo
{
    private final String idNumber;
    private final String name;
    private final String date;
    private final long status;
    private final String desc;
    private final long times;
    private final boolean adult;

    public RealNameInfo(String idNumber, String name, String date, long status, String desc, long times, boolean adult)
    {
        this.idNumber = idNumber;
        this.name = name;
        this.date = date;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = adult;
    }

    public String getIdNumber()
    {
        return idNumber;
    }

    public String getName()
    {
        return name;
    }

    public String getDate()
    {
        return date;
    }

    public long getStatus()
    {
        return status;
    }

    public String getDesc()
    {
        return desc;
    }

    public long getTimes()
    {
        return times;
    }

    public boolean getAdult()
    {
        return adult;
    }
}
