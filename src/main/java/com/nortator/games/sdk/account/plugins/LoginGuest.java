/*
 * Sends the guest login as login type 2 through AccountNetwork.pageLogin; login is the variant
 * without a callback, so its failures go back to the landing page.
 */
package com.nortator.games.sdk.account.plugins;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;

import java.util.HashMap;

/**
 * Guest login: the platform server keys the guest by the device id.
 */
public class LoginGuest {
    private static final LoginGuest INSTANCE = new LoginGuest();

    public static LoginGuest getInstance() {
        return INSTANCE;
    }

    public void guestLogin(FragmentActivity activity, LoadingDialogFragment loadingDialog, Bundle bundle,
                           FragmentHandleAble handler, OnRequestCallback<Object> callback) {
        // A fresh empty map on each call, since pageLogin adds to it: the request carries only
        // deviceid, gameid and appinfo.
        AccountNetwork.getInstance().pageLogin(activity, "/sdk/guest/login", new HashMap<String, Object>(), 2, bundle, handler, callback);
    }

    public void login(FragmentActivity activity, Bundle bundle, FragmentHandleAble handler) {
        guestLogin(activity, null, bundle, handler, null);
    }
}
