/*
 * A one-button dialog that closes itself and then starts the login again through DLLogin.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Asks the player to log in again.
 */
public class ReLoginFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourcesUtil.getLayout(inflater.getContext(), "dl_sdk_relogin_fragment"), container, false);
        find(root, "dl_sdk_relogin_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before reLogin, so it is gone before the next login page
                // appears; allowing state loss keeps a late click from throwing.
                dismissAllowingStateLoss();
                DLLogin.sharedInstance().reLogin();
            }
        });
        return root;
    }
}
