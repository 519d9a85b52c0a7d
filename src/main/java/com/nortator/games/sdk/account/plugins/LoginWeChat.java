/*
 * Runs WeChat login in two steps: login stores the activity and page controller in static fields
 * and asks WeChat for an auth code, and handleIntent, called later from the entry page WeChat
 * starts, sends that code through AccountNetwork.pageLogin as login type 3. The static fields are
 * the only link between the two steps, so an answer goes to the pages of the most recent login in
 * this process.
 */
package com.nortator.games.sdk.account.plugins;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.DLCore;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login: WeChat's auth code, which it hands to the game's wxapi.WXEntryActivity, is
 * exchanged at the platform server.
 */
public class LoginWeChat {
    /**
     * Set by login and read when WeChat's answer arrives; both stay null until a login runs.
     */
    private static FragmentActivity mActivity;
    private static FragmentHandleAble mHandler;

    private static IWXAPI createApi(Context context) {
        // The app id is read from the SDK config on each call, and the API is registered with it
        // each time.
        String appId = DLCore.config().getConfigStringValue("dl_sdk_wechat_app_id");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    public static void login(FragmentActivity activity, FragmentHandleAble handler) {
        mActivity = activity;
        mHandler = handler;
        IWXAPI api = createApi(activity);
        if (!api.isWXAppInstalled()) {
            // Without WeChat installed no request is sent, and the landing page shows the message.
            toLanding("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dl_sdk_wechat_login";
        api.sendReq(req);
    }

    /**
     * Called by the game's WXEntryActivity with the intent WeChat started it with.
     */
    public static void handleIntent(Context context, Intent intent) {
        createApi(context).handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // An answer arriving when no login ran in this process is dropped.
                if (mHandler == null) {
                    return;
                }
                // Only an auth response with ERR_OK logs in; a cancel, a denial or any other
                // response type goes back to the landing page.
                if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("code", ((SendAuth.Resp) baseResp).code);
                    // The null bundle makes pageLogin create one, and with no callback a server
                    // failure also returns to the landing page.
                    AccountNetwork.getInstance().pageLogin(mActivity, "/sdk/wechat/login", params, 3, null, mHandler, null);
                } else {
                    AccLog.e("微信授权失败: " + baseResp.errCode + " " + baseResp.errStr);
                    toLanding("微信授权失败");
                }
            }
        });
    }

    private static void toLanding(String message) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_SHOW_PRIVACY", true);
        bundle.putString("LOGIN_PANEL_MSG", message);
        // mHandler is set here in both paths: login sets it before calling, and onResp returns
        // earlier when it is null.
        mHandler.switchDialog("LANDING", bundle);
    }
}
