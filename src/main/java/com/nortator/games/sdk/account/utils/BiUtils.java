/*
 * Builds the BI JSON sent with requests. It parses the core's info string into a new JSONObject
 * and adds the device's OAID to it. A JSONException is logged and produces an empty object string.
 */
package com.nortator.games.sdk.account.utils;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.channel.utils.HonorUtils;
import com.nortator.games.sdk.core.utils.BiCoreUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BiUtils {
    private static final BiUtils INSTANCE = new BiUtils();

    public static BiUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The BI info of the core with the OAID, as a JSON string.
     */
    public String getJson() {
        try {
            // Parsing the core's string yields a separate object, so the put below leaves the
            // core's data unchanged.
            JSONObject json = new JSONObject(BiCoreUtils.getInstance().getInfo().toString());
            json.put("oaid", HonorUtils.getOAID(DLLogin.sharedInstance().getApplication()));
            return json.toString();
        } catch (JSONException e) {
            AccLog.e("BI信息生成失败: " + e);
            return "{}";
        }
    }
}
