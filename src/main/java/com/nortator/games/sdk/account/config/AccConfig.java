package com.nortator.games.sdk.account.config;

/**
 * Login state of the account module. Login types: 1 account, 2 guest, 3 WeChat, 4 channel,
 * 5 webcast.
 */
public class AccConfig {

    /**
     * True while a channel login is under way.
     */
    public static boolean channelAutoLogin = false;

    /**
     * The type of the last login, as saved.
     */
    public static int nowLoginType = 0;

    /**
     * Whether the common account login is part of this build.
     */
    public static boolean commonExists() {
        try {
            Class.forName("com.nortator.games.sdk.account.plugins.LoginCommon");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
