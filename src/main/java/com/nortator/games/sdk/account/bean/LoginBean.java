/*
 * Parses the platform server's login answer into four strings, which AccountNetwork.saveLogin
 * stores and copies into the result bundle.
 */
package com.nortator.games.sdk.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform server's login answer.
 */
public class LoginBean {
    private String sdkToken;
    private String verifyToken;
    private String userId;
    private String account;

    public static LoginBean parse(String data) throws JSONException {
        // All four keys are required: a missing key, or text that is not a JSON object, makes this
        // throw JSONException and no bean is returned.
        JSONObject json = new JSONObject(data);
        LoginBean bean = new LoginBean();
        bean.sdkToken = json.getString("sdk_token");
        bean.verifyToken = json.getString("verify_token");
        bean.userId = json.getString("user_id");
        bean.account = json.getString("account");
        return bean;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }
}
