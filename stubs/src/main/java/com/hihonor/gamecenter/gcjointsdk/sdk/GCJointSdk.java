// Stand-in for the Honor game SDK's entry point (not served by any registry): answers on the main
// thread; billing answers "cancelled" unless a test called setPaidForTest(true).
package com.hihonor.gamecenter.gcjointsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.gamecenter.gcjointsdk.APICallback;
import com.hihonor.gamecenter.gcjointsdk.ExitCallback;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.*;
import com.hihonor.iap.sdk.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

import org.json.JSONObject;

public final class GCJointSdk {
    private static Application application;
    private static volatile boolean paid;
    /** Owned, unconsumed purchases: purchaseToken -> {productId, purchase JSON}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    /** Test-only switch: true makes launchPayFlow complete purchases instead of cancelling. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void init(AppParams params, APICallback callback) {
        if (params == null || TextUtils.isEmpty(params.getAppId()) || TextUtils.isEmpty(params.getCpId())) {
            post(() -> callback.onFailure(-1, "appId or cpId is empty"));
            return;
        }
        String seed = params.getAppId() + "|" + (application == null ? null
                : Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID));
        String json = "{\"token\":\"" + UUID.randomUUID() + "\",\"openid\":\"" + hash("openid|" + seed)
                + "\",\"unionId\":\"" + hash("union|" + seed) + "\",\"isAdult\":\"true\"}";
        post(() -> callback.onSuccess(json));
    }

    public static void exit(Activity activity, ExitCallback callback) {
        post(() -> callback.onExit(1));
    }

    public static void launchPayFlow(Activity activity, ProductOrderIntentReq req,
                                     IapClient.QuickPayCallback callback) {
        if (!paid) {
            post(() -> callback.onSuccess(null, null));
            return;
        }
        String id = req.getProductId();
        String token = UUID.randomUUID().toString();
        // Price and currency are fixed at 1.00 CNY for every product in this stub, whereas real
        // purchase data carries each product's configured price.
        String json = "{\"productId\":" + JSONObject.quote(id) + ",\"productType\":" + req.getProductType()
                + ",\"productName\":" + JSONObject.quote(id) + ",\"price\":\"1.00\",\"currency\":\"CNY\""
                + ",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0,\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"developerPayload\":"
                + JSONObject.quote(req.getDeveloperPayload()) + "}";
        synchronized (owned) {
            for (String[] p : owned.values()) {
                if (p[0].equals(id)) {
                    post(() -> callback.onFail(new ApiException(10406, "product already owned, consume it first")));
                    return;
                }
            }
            owned.put(token, new String[]{id, json});
        }
        // The signature here is a keyless SHA-256 digest of the JSON in Base64, unlike real IAP
        // signatures, which are made with a private key.
        PurchaseResultInfo result = new PurchaseResultInfo(json, sign(json), "SHA256");
        post(() -> callback.onSuccess(result, JsonUtil.parse(json, PurchaseProductInfo.class)));
    }

    public static Task<ConsumeResult> consumeProduct(ConsumeReq req) {
        String[] p;
        synchronized (owned) {
            p = owned.remove(String.valueOf(req.getPurchaseToken()));
        }
        return new Task<>(p == null ? null : new ConsumeResult(p[1]),
                p == null ? new ApiException(-1, "no owned purchase with this token") : null);
    }

    /**
     * req is ignored, so every owned purchase is returned whatever its product type, whereas the
     * real SDK filters by the request.
     */
    public static Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> purchases = new ArrayList<>();
        List<String> sigs = new ArrayList<>();
        synchronized (owned) {
            for (String[] p : owned.values()) {
                purchases.add(p[1]);
                sigs.add(sign(p[1]));
            }
        }
        return new Task<>(new OwnedPurchasesResult(purchases, sigs, "SHA256", null), null);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String sign(String json) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(d, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
