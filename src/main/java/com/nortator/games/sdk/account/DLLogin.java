/*
 * Keeps the application and the launch extras, and turns a login request into a start of
 * AccountActivity whose LOGIN_PAGE extra names the first page. onAppCreate must run first:
 * openPage starts the activity from the stored application, which is null until then. Exit and
 * destroy go straight through to ChannelSdk.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

/**
 * The game's entry to the account module.
 */
public class DLLogin {
    private static final DLLogin INSTANCE = new DLLogin();
    private Application application;
    private Bundle launchBundle = new Bundle();

    public static DLLogin sharedInstance() {
        return INSTANCE;
    }

    public void onAppCreate(Application app) {
        application = app;
        // Restores the type AccountNetwork saves under the same LOGIN_TYPE key; 0 when nothing was
        // saved.
        AccConfig.nowLoginType = (int) PlatformSharedUtils.get(app, "LOGIN_TYPE", 0);
        ChannelSdk.getInstance().onAppCreate(app);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Opens the account pages: the channel login when the account system is off, else the
     * auto login with a saved sdk token, else the landing page. The extras that launched the
     * game (a webcast token, say) go along.
     */
    public void login(Activity activity, OnLoginCallback callback) {
        // Only the latest caller's callback is kept.
        Account.loginCallback = callback;
        // Copied only when the launching intent has extras; otherwise the extras of an earlier
        // login, or the initial empty bundle, stay.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            launchBundle = new Bundle(activity.getIntent().getExtras());
        }
        // The account switch is tested first, so a saved token is ignored while the account system
        // is off.
        if (!PlatformSdk.config().isAccountEnable()) {
            openPage("CHANNEL_LOGIN");
        } else if (!TextUtils.isEmpty(PlatformSharedUtils.getSdkToken(activity))) {
            openPage("AUTO_LOGIN");
        } else {
            openPage("LANDING");
        }
    }

    public void reLogin() {
        // Goes to auto login without checking for a saved token.
        openPage("AUTO_LOGIN");
    }

    private void openPage(String page) {
        // A copy, so the page keys added below never enter launchBundle.
        Bundle bundle = new Bundle(launchBundle);
        bundle.putString("LOGIN_PAGE", page);
        bundle.putBoolean("IS_SHOW_PRIVACY", true);
        Intent intent = new Intent(application, AccountActivity.class);
        intent.putExtras(bundle);
        // Needed because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public void exit(Activity activity) {
        ChannelSdk.getInstance().exit(activity);
    }

    public void onDestroy() {
        ChannelSdk.getInstance().onDestroy();
    }
}
