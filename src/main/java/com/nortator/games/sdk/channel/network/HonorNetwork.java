/*
 * Sends the channel's two server requests through the shared HttpRequest client. One is a login
 * that submits the channel token, and the other is an order check that submits signed purchase
 * data for verification. Both build their URL from the client's base URL, show a loading indicator
 * before the request and dismiss it in onFinish. Both report through the caller's
 * OnRequestCallback. Login responses are handed to AccountNetwork to build the account result,
 * while order-check responses go straight to the callback.
 */
package com.nortator.games.sdk.channel.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.channel.utils.HonorLog;
import com.nortator.games.sdk.channel.utils.HonorUtils;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.paycore.base.DLPayType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 荣耀渠道网络请求
 */
public class HonorNetwork {

    /**
     * 荣耀登录
     */
    public static void requestLogin(final Activity activity, final Bundle bundle, String token, final OnRequestCallback requestCallback) {
        // Dismissed only in the request's onFinish, so nothing between here and the request may
        // return early.
        PlatformSdk.showLoading(activity);

        String appInfo = BiUtils.getInstance().getJson();

        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        // 服务器的荣耀登录接口
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/honor/login";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();

        // The login body carries the channel token, the dl_sdk_honor_app_id config value, device
        // and game ids, BI app info, OAID and attribution info.
        Map<String, Object> params = new HashMap<>();
        params.put("uniontoken", token);
        params.put("appid", DLCore.config().getConfigStringValue("dl_sdk_honor_app_id"));
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", appInfo);
        params.put("oaid", HonorUtils.getOAID(activity.getApplicationContext()));
        params.put("attributioninfo", HonorUtils.getAttributionInfo());
        // 日志中隐藏登录凭证
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.put("uniontoken", "***");
        HonorLog.i("requestLogin params:" + logParams);
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                // The raw response, the caller's bundle and the callback go to AccountNetwork,
                // which produces the login result. A failure is reported here directly when a
                // callback exists.
                AccountNetwork.getInstance().channelCreateLoginResult(activity, data, bundle, requestCallback);
            }

            @Override
            public void onFailed(int code, String error) {
                if (requestCallback != null) {
                    requestCallback.onRequestFailed(code, error);
                }
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 向平台服发起验单或补单
     *
     * @param purchaseData 购买信息
     * @param sign         对应的签名
     * @param algorithm    对应的签名算法
     */
    public static void requestCheckOrder(final Activity activity, String purchaseData, String sign, String algorithm, final OnRequestCallback requestCallback) {
        HonorLog.d("向平台服发起验单或补单 purchaseData: " + purchaseData + "sign: " + sign + "algorithm: " + algorithm);
        // Without a stored sdk token, the request fails locally with code -1 and nothing is sent.
        String sdkToken = PlatformSharedUtils.getSdkToken(activity);
        // This return comes before the loading indicator is shown, so no dismiss is needed.
        if (TextUtils.isEmpty(sdkToken)) {
            HonorLog.e("未登录游戏，sdk token 为空");
            if(requestCallback != null) {
                requestCallback.onRequestFailed(-1, "未登录游戏，sdk token 为空");
            }
            return;
        }
        PlatformSdk.showLoading(activity);

        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/pay/callback";
        // Unlike login, no extra headers are set.
        HttpOption httpOption = new HttpOption.Builder().setUrl(url).build();

        Map<String, Object> params = new HashMap<>();
        // Purchase data, signature and algorithm are nested as one JSON string under callbackinfo.
        // A JSONException is only logged, and the request is still sent with whatever fields were
        // added.
        JSONObject callbackInfo = new JSONObject();
        try {
            callbackInfo.put("info", purchaseData);
            callbackInfo.put("sign", sign);
            callbackInfo.put("algorithm", algorithm);
        } catch (JSONException e) {
            HonorLog.e("必要参数存在异常 purchaseData：" + purchaseData + " sign: " + sign + " algorithm: " + algorithm);
        }
        params.put("callbackinfo", callbackInfo.toString());
        // paytype carries the id of DLPayType.HONOR, marking which channel the order came from.
        params.put("paytype", DLPayType.HONOR.getId());
        params.put("sdktoken", sdkToken);
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                HonorLog.d("荣耀组件-验单成功" + data);
                if(requestCallback != null) {
                    // The server response is passed with a null Bundle. HonorPayApi only treats
                    // this as success and does not read the data.
                    requestCallback.onRequestSuccess(data,null);
                }
            }

            @Override
            public void onFailed(int code, String error) {
                HonorLog.d("荣耀组件-验单失败 errorCode： " + code + "message: " + error);
                if(requestCallback != null) {
                    requestCallback.onRequestFailed(code, error);
                }
            }

            @Override
            public void onFinish() {
                // Dismisses the indicator shown just before the request was built.
                PlatformSdk.dismissLoading();
            }
        });


    }
}
