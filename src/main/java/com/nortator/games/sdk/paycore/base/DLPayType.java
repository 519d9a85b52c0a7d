package com.nortator.games.sdk.paycore.base;

/**
 * The pay channels, as the platform server knows them.
 */
public enum DLPayType {
    HONOR(1);

    private final int id;

    DLPayType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
