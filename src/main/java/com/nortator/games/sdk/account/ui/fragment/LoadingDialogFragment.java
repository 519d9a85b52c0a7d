/*
 * A loading dialog page that shows a tip line under the spinner layout.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class LoadingDialogFragment extends BaseDialogFragment {
    /**
     * Read only when the view is built, so setTipText has to be called before the dialog is shown
     * to take effect.
     */
    private String tipText = "";

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourcesUtil.getLayout(inflater.getContext(), "dl_sdk_loading_fragment"), container, false);
        ((TextView) find(root, "dl_sdk_loading_text")).setText(tipText);
        return root;
    }
}
