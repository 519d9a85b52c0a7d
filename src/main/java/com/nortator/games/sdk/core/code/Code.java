package com.nortator.games.sdk.core.code;

/**
 * Ids that keep the double-click guards of separate entry points apart.
 */
public enum Code
{
    ID_1(1), ID_2(2), ID_3(3);

    private final int id;

    Code(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }
}
