/*
 * A message dialog: it shows ERROR_MSG, or empty text when there are no arguments or no such key,
 * and its OK button dismisses it. Dismissing while allowing state loss means a click after the
 * activity has saved its state still closes the dialog and does not throw.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Shows ERROR_MSG with an OK button.
 */
public class TipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourcesUtil.getLayout(inflater.getContext(), "dl_sdk_tip_fragment"), container, false);
        ((TextView) find(root, "dl_sdk_tip_msg")).setText(getArguments() == null ? "" : getArguments().getString("ERROR_MSG", ""));
        find(root, "dl_sdk_tip_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return root;
    }
}
