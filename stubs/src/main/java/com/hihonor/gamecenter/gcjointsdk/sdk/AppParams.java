// Stand-in for the Honor game SDK's init parameters (not served by any registry).
package com.hihonor.gamecenter.gcjointsdk.sdk;

import com.hihonor.gamecenter.fallback.init.AntiAddictionCallback;

public class AppParams {
    private String appId;
    private String cpId;

    public String getAppId() {
        return appId;
    }

    public String getCpId() {
        return cpId;
    }

    public static class Builder {
        private final AppParams params = new AppParams();

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setCpId(String cpId) {
            params.cpId = cpId;
            return this;
        }

        /**
         * This stub drops the flag and the callback below; the real SDK keeps and uses both.
         */
        public Builder setEnableLog(boolean enableLog) {
            return this;
        }

        public Builder setAntiAddictionCallback(AntiAddictionCallback callback) {
            return this;
        }

        public AppParams build() {
            return params;
        }
    }
}
