/*
 * Base of the account pages: holds the page controller they report to, and looks views up by
 * resource name.
 */
package com.nortator.games.sdk.account.base;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * An account page, shown as a dialog over AccountActivity.
 */
public class BaseDialogFragment extends DialogFragment {
    protected FragmentHandleAble handler;

    public void setFragmentHandleAble(FragmentHandleAble handler) {
        this.handler = handler;
    }

    protected <T extends View> T find(View root, String idName) {
        // T is inferred at the call site; a view of another type fails there with
        // ClassCastException.
        return root.findViewById(ResourcesUtil.getId(idName));
    }
}
