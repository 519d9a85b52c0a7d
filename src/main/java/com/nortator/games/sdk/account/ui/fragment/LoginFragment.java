/*
 * Builds the landing login page. Its arguments switch three optional rows on or off, and each
 * button asks the shared handler to switch to another dialog by tag. The account button also
 * passes the typed account and password in a bundle. While its view exists, the page listens on
 * SyncObserver under id 1, so the auto-login row can be hidden from elsewhere.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * The landing page: account login, guest and WeChat, and the lines its arguments ask for.
 */
public class LoginFragment extends BaseDialogFragment implements SyncObserver.OnSyncListener {
    /**
     * Held in a field so that onSyncUpdate can reach the row after onCreateView has returned.
     */
    private View autoLoginView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(ResourcesUtil.getLayout(inflater.getContext(), "dl_sdk_login_fragment"), container, false);
        // Missing arguments act as an empty bundle, so every flag falls back to false and each
        // optional row is hidden.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        autoLoginView = find(root, "dl_sdk_login_auto_login");
        showIf(find(root, "dl_sdk_login_privacy"), args.getBoolean("IS_SHOW_PRIVACY", false));
        showIf(autoLoginView, args.getBoolean("IS_SHOW_AUTO_LOGIN", false));
        showIf(find(root, "dl_sdk_login_one_key"), args.getBoolean("IS_SHOW_ONE_KEY_LOGIN", false));
        find(root, "dl_sdk_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The fields are read at click time, not at build time, so the bundle carries
                // whatever the player has typed.
                bundle.putString("ACCOUNT", ((EditText) find(root, "dl_sdk_login_account")).getText().toString());
                bundle.putString("PASSWORD", ((EditText) find(root, "dl_sdk_login_password")).getText().toString());
                handler.switchDialog("COMMON_LOGIN", bundle);
            }
        });
        // These tags go out with a null bundle, since those flows need no input from this page.
        switchOnClick(root, "dl_sdk_login_one_key", "ONE_KEY_LOGIN");
        switchOnClick(root, "dl_sdk_login_guest", "GUEST_LOGIN");
        switchOnClick(root, "dl_sdk_login_wechat", "WECHAT_LOGIN");
        // SyncObserver keeps one listener per id, so this replaces any listener already under id
        // 1.
        SyncObserver.getInstance().registerSyncListener(this, 1);
        return root;
    }

    private void showIf(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void switchOnClick(View root, String idName, final String tag) {
        find(root, idName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.switchDialog(tag, null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removes whatever is registered under id 1 when the view goes.
        SyncObserver.getInstance().unRegisterSyncListener(1);
        super.onDestroyView();
    }

    /**
     * Type 2: the channel's auto login is over, so its line goes.
     */
    @Override
    public void onSyncUpdate(int type, Object object) {
        if (type == 2 && autoLoginView != null) {
            autoLoginView.setVisibility(View.GONE);
        }
    }
}
