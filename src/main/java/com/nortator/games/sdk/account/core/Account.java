package com.nortator.games.sdk.account.core;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;

/**
 * The account module's state shared by its pages.
 */
public class Account {

    /**
     * The game's login callback, kept by DLLogin.login.
     */
    public static OnLoginCallback loginCallback;
}
