/*
 * Result codes and messages reported to the game. Zero means login success and the other entries
 * use negative codes; LoginSuccessFragment sends LOGIN_SUCCESS's code and message.
 */
package com.nortator.games.sdk.core.code;

/**
 * Result codes reported to the game with their messages.
 */
public enum ErrorResult
{
    LOGIN_SUCCESS(0, "登录成功"),
    LOGIN_FAIL(-1, "登录失败"),
    LOGIN_CANCEL(-2, "取消登录"),
    REMAIN_GAME_TIME(-201, "剩余游戏时间"),
    NO_GAME_TIME(-202, "游戏时间已用完");

    private final int code;
    private final String message;

    ErrorResult(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
}
