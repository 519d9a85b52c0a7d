/*
 * Immutable value whose five fields are set once in the constructor and handed to the game's login
 * callback; its only logic is toString.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * The login result the game receives.
 */
public class LoginResultInfo {
    private final int status;
    private final int loginType;
    private final String verifyToken;
    private final int code;
    private final String message;

    public LoginResultInfo(int status, int loginType, String verifyToken, int code, String message) {
        this.status = status;
        this.loginType = loginType;
        this.verifyToken = verifyToken;
        this.code = code;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // GameActivity reports the login with this text, so changing it changes what the example
        // prints.
        return "LoginResultInfo{status=" + status + ", loginType=" + loginType + ", verifyToken=" + verifyToken
                + ", code=" + code + ", message=" + message + "}";
    }
}
