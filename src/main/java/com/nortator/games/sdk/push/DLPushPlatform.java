/*
 * An immutable pair of a push platform's name and the registration id it issued, the form in which
 * onRegisterSucceed receives a registration.
 */
package com.nortator.games.sdk.push;

public class DLPushPlatform {
    private final String name;
    private final String regId;

    public DLPushPlatform(String name, String regId) {
        this.name = name;
        this.regId = regId;
    }

    public String getName() {
        return name;
    }

    public String getRegId() {
        return regId;
    }
}
