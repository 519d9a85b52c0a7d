/*
 * Sends the account logins to the platform server through pageLogin and stores every answer
 * through saveLogin, which also writes the login type, the account and a quick-login password made
 * of a prefix and the sdk token. autoLogin and quickLogin read back what saveLogin stored, while
 * channel logins skip the network and store a channel's answer directly. The page controller
 * passed in gets the loading state, the successful result bundle and, when no callback is given,
 * the fallback to the landing page.
 */
package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The account module's logins against the platform server. Every login answer is saved the same
 * way, so that the next start can log in again with it.
 */
public class AccountNetwork {
    private static final AccountNetwork INSTANCE = new AccountNetwork();

    public static AccountNetwork getInstance() {
        return INSTANCE;
    }

    public void autoLogin(FragmentActivity activity, LoadingDialogFragment loadingDialog, Bundle bundle,
                          FragmentHandleAble handler, OnRequestCallback<LoginBean> callback) {
        Map<String, Object> params = new HashMap<>();
        // Sends the stored sdk token under the saved login type, so saveLogin writes the same type
        // back.
        params.put("sdktoken", PlatformSharedUtils.getSdkToken(activity));
        pageLogin(activity, "/sdk/account/autologin", params, AccConfig.nowLoginType, bundle, handler, callback);
    }

    /**
     * Logs in with an account and the quick-login token that a former login saved as its password.
     */
    public void quickLogin(FragmentActivity activity, LoadingDialogFragment loadingDialog, Bundle bundle,
                           FragmentHandleAble handler, OnRequestCallback<LoginBean> callback) {
        // Values in the bundle win; the stored ones are only defaults.
        String account = bundle.getString("ACCOUNT", (String) PlatformSharedUtils.get(activity, "ACCOUNT", ""));
        String password = bundle.getString("PASSWORD", (String) PlatformSharedUtils.get(activity, "PASSWORD", ""));
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        // Drops as many leading characters as the prefix has, whatever they are: a stored
        // prefix+"abc" sends "abc", and a password shorter than the prefix sends an empty token.
        params.put("token", password.substring(Math.min(password.length(), PlatformUtils.QUICK_LOGIN_PWD_PREFIX.length())));
        pageLogin(activity, "/sdk/account/login", params, 1, bundle, handler, callback);
    }

    /**
     * Saves a channel's login answer; the callback gets the bundle with VERIFY_TOKEN.
     */
    public void channelCreateLoginResult(Activity activity, String data, Bundle bundle, OnRequestCallback callback) {
        try {
            // No request is made; the answer is stored as login type 4, and any exception, from
            // parsing or storing, goes to onRequestFailed with -1.
            LoginBean loginBean = saveLogin(activity, data, 4, bundle);
            if (callback != null) {
                callback.onRequestSuccess(loginBean, bundle);
            }
        } catch (Exception e) {
            AccLog.e("登录结果解析失败: " + e);
            if (callback != null) {
                callback.onRequestFailed(-1, "登录结果解析失败");
            }
        }
    }

    /**
     * A login from the account pages. Success goes to the callback and the page controller; a
     * failure goes to the callback, or without one back to the landing page with the server's
     * message.
     */
    public void pageLogin(final FragmentActivity activity, String path, Map<String, Object> params, final int loginType,
                          Bundle bundle, final FragmentHandleAble handler, final OnRequestCallback<? super LoginBean> callback) {
        // A null bundle is replaced, so saveLogin always has one to fill; a given bundle is filled
        // in place and the caller finds VERIFY_TOKEN in it.
        final Bundle resultBundle = bundle == null ? new Bundle() : bundle;
        // These three are added to the caller's map, which the call changes.
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", BiUtils.getInstance().getJson());
        HttpOption option = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + path)
                .setHeaders(HttpUtils.setEncodeHeaders("deviceid", "device_id"))
                .build();
        // Shown before the request and dismissed in onFinish.
        handler.showLoading("登录中...");
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                LoginBean loginBean;
                try {
                    // A malformed answer counts as failure: onFailed runs with -1, and neither the
                    // callback's success nor loginSuccess runs.
                    loginBean = saveLogin(activity, data, loginType, resultBundle);
                } catch (Exception e) {
                    onFailed(-1, "登录结果解析失败");
                    return;
                }
                // The callback runs before the page controller, and both get the same bundle.
                if (callback != null) {
                    callback.onRequestSuccess(loginBean, resultBundle);
                }
                handler.loginSuccess(resultBundle);
            }

            @Override
            public void onFailed(int code, String error) {
                AccLog.e("登录失败: " + error + ", code:" + code);
                // With a callback this method switches no page and leaves the handling to the
                // caller; without one, the landing page opens with the server's message in
                // LOGIN_PANEL_MSG.
                if (callback != null) {
                    callback.onRequestFailed(code, error);
                } else {
                    Bundle landing = new Bundle();
                    landing.putBoolean("IS_SHOW_PRIVACY", true);
                    landing.putString("LOGIN_PANEL_MSG", error);
                    handler.switchDialog("LANDING", landing);
                }
            }

            @Override
            public void onFinish() {
                handler.dismissLoading();
            }
        });
    }

    /**
     * Forgets the saved login, so that the next login starts from the landing page.
     */
    public void clearLogin(Context context) {
        PlatformSharedUtils.setSdkToken(context, "");
        // IS_LOGIN goes back to false, the opposite of what saveLogin writes.
        PlatformSharedUtils.putAndApply(context, PlatformSharedUtils.SHARED_NAME, "IS_LOGIN", false);
    }

    private LoginBean saveLogin(Context context, String data, int loginType, Bundle bundle) throws Exception {
        // Parsing comes first, so a malformed answer throws before anything is stored and the
        // former login stays saved.
        LoginBean loginBean = LoginBean.parse(data);
        String file = PlatformSharedUtils.SHARED_NAME;
        PlatformSharedUtils.setSdkToken(context, loginBean.getSdkToken());
        PlatformSharedUtils.putAndApply(context, file, "IS_LOGIN", true);
        PlatformSharedUtils.putAndApply(context, file, "LOGIN_TYPE", loginType);
        PlatformSharedUtils.putAndApply(context, file, "ACCOUNT", loginBean.getAccount());
        // The quick-login password that quickLogin and LoginCommon later strip back to the token.
        PlatformSharedUtils.putAndApply(context, file, "PASSWORD", PlatformUtils.QUICK_LOGIN_PWD_PREFIX + loginBean.getSdkToken());
        // These two flags come from the bundle, false when absent, not from the server's answer.
        PlatformSharedUtils.putAndApply(context, file, "IS_REAL_NAME", bundle.getBoolean("IS_REAL_NAME", false));
        PlatformSharedUtils.putAndApply(context, file, "IS_ADULT", bundle.getBoolean("IS_ADULT", false));
        // Also kept in memory, so autoLogin uses the new type without a restart.
        AccConfig.nowLoginType = loginType;
        // Written into the caller's bundle, where the callback and loginSuccess read them.
        bundle.putString("VERIFY_TOKEN", loginBean.getVerifyToken());
        bundle.putString("ACCOUNT", loginBean.getAccount());
        bundle.putString("USER_ID", loginBean.getUserId());
        return loginBean;
    }
}
