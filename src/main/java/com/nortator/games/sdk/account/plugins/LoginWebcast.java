/*
 * Logs in with a webcast token: it builds a one-entry parameter map and hands it to
 * AccountNetwork.pageLogin together with the launch bundle and the page handler. switchDialog is
 * the entry used by page switches, and it can drop the saved login first.
 */
package com.nortator.games.sdk.account.plugins;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Login from a webcast: the token that the launch bundle carries as WEBCAST_TOKEN.
 */
public class LoginWebcast {
    private static final LoginWebcast INSTANCE = new LoginWebcast();

    public static LoginWebcast getInstance() {
        return INSTANCE;
    }

    public void login(FragmentActivity activity, LoadingDialogFragment loadingDialog, Bundle bundle, FragmentHandleAble handler) {
        Map<String, Object> params = new HashMap<>();
        // A null bundle or a missing key both send an empty token; the request is still made.
        params.put("token", bundle == null ? "" : bundle.getString("WEBCAST_TOKEN", ""));
        AccountNetwork.getInstance().pageLogin(activity, "/sdk/webcast/login", params, 5, bundle, handler, null);
    }

    /**
     * SWITCH_WEBCAST_ACCOUNT forgets the saved login before it logs in.
     */
    public void switchDialog(FragmentActivity activity, String tag, Bundle bundle, FragmentHandleAble handler) {
        if ("SWITCH_WEBCAST_ACCOUNT".equals(tag)) {
            // Clearing comes before login, so the new request does not start from the stored
            // session.
            AccountNetwork.getInstance().clearLogin(activity);
        }
        // No loading dialog is passed on this path.
        login(activity, null, bundle, handler);
    }
}
