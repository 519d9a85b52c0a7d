/*
 * A mutable holder for one received push: the platform it came through and its payload, both null
 * until set.
 */
package com.nortator.games.sdk.push.base;

public class DLPushMessage {
    private String platform;
    private String payload;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
