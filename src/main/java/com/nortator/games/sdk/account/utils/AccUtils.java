/*
 * Helpers shared by the account pages: they add a page under a tag, close one page or all of them,
 * and report a login result to the game. All transactions commit while allowing state loss, so
 * calls made after the activity has saved its state do not throw.
 */
package com.nortator.games.sdk.account.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.ui.AccountActivity;

public class AccUtils {

    /**
     * Adds the page under its tag, replacing another page of that tag. A page already added keeps
     * its arguments.
     */
    public static void addBeginTransaction(FragmentActivity activity, Fragment fragment, String tag, Bundle bundle) {
        // A missing or finishing activity, or a fragment that is already attached, ends the call
        // without any change.
        if (fragment == null || activity == null || activity.isFinishing() || fragment.isAdded()) {
            return;
        }
        // Arguments are set before the add, while the fragment is still unattached, which is the
        // only time setArguments is allowed.
        fragment.setArguments(bundle);
        // The old page is removed before the new one is added, so the tag lookup finds the earlier
        // fragment and not this one.
        closeFragment(activity, tag);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    public static void closeFragment(FragmentActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Closes the SDK's pages.
     */
    public static void closeAllFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only SDK pages are dismissed; other fragments in the activity stay.
            if (fragment instanceof BaseDialogFragment) {
                ((BaseDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Closes the SDK's pages and the account activity that holds them.
     */
    public static void closeAllFragmentAndFinish(FragmentActivity activity) {
        closeAllFragment(activity);
        if (activity instanceof AccountActivity) {
            activity.finish();
        }
    }

    public static void loginCallback(int status, String verifyToken, int code, String message) {
        if (Account.loginCallback != null) {
            // The login type is read from AccConfig at the moment of the call, not when the login
            // began; with no callback registered, the result is dropped.
            Account.loginCallback.onResult(new LoginResultInfo(status, AccConfig.nowLoginType, verifyToken, code, message));
        }
    }
}
