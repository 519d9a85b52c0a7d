/*
 * Shows a welcome line built from the ACCOUNT argument. After a fixed delay on the main thread, it
 * reports a successful login to the game's callback and closes every SDK page, finishing the
 * account activity if it hosts them.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Greets the account for a moment, then reports the login to the game and closes the pages.
 */
public class LoginSuccessFragment extends BaseDialogFragment {
    /**
     * Delay in milliseconds before the callback and the close.
     */
    private static final long SHOW_TIME = 1500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourcesUtil.getLayout(inflater.getContext(), "dl_sdk_login_success_fragment"), container, false);
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) find(root, "dl_sdk_login_success_account")).setText(args.getString("ACCOUNT", "") + "，欢迎回来");
        // The activity is taken now, while the fragment is attached, because requireActivity
        // throws once the fragment has been detached and the runnable fires later.
        final FragmentActivity activity = requireActivity();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Status 0 and the LOGIN_SUCCESS code and message; VERIFY_TOKEN is null if the
                // argument is absent.
                AccUtils.loginCallback(0, args.getString("VERIFY_TOKEN"), ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
                AccUtils.closeAllFragmentAndFinish(activity);
            }
        }, SHOW_TIME);
        return root;
    }
}
