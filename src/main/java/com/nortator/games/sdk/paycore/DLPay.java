/*
 * Places an order for a game's pay token with the platform server and hands it to the Honor SDK to
 * pay. init must run first: it stores the activity that pay reads preferences from and shows
 * loading over, keeps the game's callback and starts the Honor SDK. pay reports the cached
 * real-name state and posts the order. A reply carrying product_id, product_type and order_id goes
 * to DLHonorSdk.doSdkPay. A failed request or an unreadable reply tells the callback false, and
 * onFinish dismisses the loading shown before the request.
 */
package com.nortator.games.sdk.paycore;

import android.app.Activity;

import com.nortator.games.sdk.channel.DLHonorSdk;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's entry to pay: an order from the platform server, paid through the Honor SDK.
 */
public class DLPay {
    private static final DLPay INSTANCE = new DLPay();
    private Activity mActivity;
    private DLPayCallback payCallback;

    public static DLPay sharedInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, DLPayCallback callback) {
        mActivity = activity;
        payCallback = callback;
        DLHonorSdk.init(activity);
    }

    public DLPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * @param payToken the game server's pay token: a product id, or productId:productType
     */
    public void pay(String payToken, OnRealNameCallback realNameCallback) {
        // Both flags default to false when never stored, so a player with no saved state is
        // reported as not verified and not adult.
        boolean isRealName = (boolean) PlatformSharedUtils.get(mActivity, "IS_REAL_NAME", false);
        boolean isAdult = (boolean) PlatformSharedUtils.get(mActivity, "IS_ADULT", false);
        if (realNameCallback != null) {
            // Sent before the order request, whatever the order's outcome: status 1 with 已实名 when
            // verified, else 0 with 未实名.
            realNameCallback.onResult(new RealNameInfo("", "", "", isRealName ? 1 : 0,
                    isRealName ? "已实名" : "未实名", 0, isAdult));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", PlatformSharedUtils.getSdkToken(mActivity));
        params.put("paytoken", payToken);
        params.put("gameid", PlatformSdk.config().gameId());
        PlatformSdk.showLoading(mActivity);
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/sdk/pay/order").build();
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject order = new JSONObject(data);
                    DLHonorSdk.doSdkPay(order.getString("product_id"), order.getString("product_type"), order.getString("order_id"));
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks any of the three keys, takes the
                    // same path as a failed request, with code -1.
                    onFailed(-1, e.toString());
                }
            }

            @Override
            public void onFailed(int code, String error) {
                PlatformLog.ee("下单失败: " + error + ", code:" + code);
                // init may be given a null callback; the failure is then only logged.
                if (payCallback != null) {
                    payCallback.payComplete(false);
                }
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    public void restore() {
        DLHonorSdk.doSdkRestore();
    }
}
