/*
 * Hides the title of CustomDialog and overrides the chained setters only to return
 * UdeskUploadLogDialog, so a chain keeps this type. setTitle is not overridden and still returns
 * CustomDialog.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.view.View;

/**
 * The upload-log prompt of the customer service page: a CustomDialog without a title.
 */
public class UdeskUploadLogDialog extends CustomDialog
{
    public UdeskUploadLogDialog(Activity activity)
    {
        super(activity);
        // GONE rather than INVISIBLE, so the empty title takes no room in the layout.
        titleView.setVisibility(View.GONE);
    }

    @Override
    public UdeskUploadLogDialog setMessage(String message)
    {
        super.setMessage(message);
        return this;
    }

    @Override
    public UdeskUploadLogDialog setLeftClickListener(String text, onLeftClickListener listener)
    {
        super.setLeftClickListener(text, listener);
        return this;
    }

    @Override
    public UdeskUploadLogDialog setRightClickListener(String text, onRightClickListener listener, boolean dismissOnClick)
    {
        super.setRightClickListener(text, listener, dismissOnClick);
        return this;
    }
}
