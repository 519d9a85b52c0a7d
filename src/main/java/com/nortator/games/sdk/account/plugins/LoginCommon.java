/*
 * Builds the parameters of an account login and sends it through AccountNetwork.pageLogin as login
 * type 1 with no callback, so a failure returns to the landing page. AccConfig.commonExists looks
 * this class up by its full name, so moving or renaming it changes that check.
 */
package com.nortator.games.sdk.account.plugins;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Login with an account and password, or again with the account and token that the last login
 * saved.
 */
public class LoginCommon {
    private static final LoginCommon INSTANCE = new LoginCommon();

    public static LoginCommon getInstance() {
        return INSTANCE;
    }

    public void login(FragmentActivity activity, LoadingDialogFragment loadingDialog, Bundle bundle, FragmentHandleAble handler) {
        String page = bundle.getString("LOGIN_PAGE", "");
        Map<String, Object> params = new HashMap<>();
        // The stored login is used for COMMON_AUTO_LOGIN and ONE_KEY_LOGIN; the bundle's ACCOUNT
        // and PASSWORD are used for any other page, a missing LOGIN_PAGE included.
        if ("COMMON_AUTO_LOGIN".equals(page) || "ONE_KEY_LOGIN".equals(page)) {
            String password = (String) PlatformSharedUtils.get(activity, "PASSWORD", "");
            params.put("account", PlatformSharedUtils.get(activity, "ACCOUNT", ""));
            // replace removes every occurrence of the prefix, not only a leading one, unlike
            // quickLogin's substring.
            params.put("token", password.replace(PlatformUtils.QUICK_LOGIN_PWD_PREFIX, ""));
        } else {
            params.put("account", bundle.getString("ACCOUNT", ""));
            params.put("password", bundle.getString("PASSWORD", ""));
        }
        AccountNetwork.getInstance().pageLogin(activity, "/sdk/account/login", params, 1, bundle, handler, null);
    }

    public void switchDialog(FragmentActivity activity, String tag, Bundle bundle, FragmentHandleAble handler) {
        // Only COMMON_LOGIN is handled; any other tag is logged and nothing else happens.
        if ("COMMON_LOGIN".equals(tag)) {
            login(activity, null, bundle, handler);
        } else {
            AccLog.e("未知的页面: " + tag);
        }
    }
}
