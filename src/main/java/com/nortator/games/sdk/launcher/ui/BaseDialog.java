package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The launcher's dialogs: views hand their clicks to onClick through customClick.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected final View.OnClickListener customClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseDialog.this.onClick(view);
        }
    };

    public BaseDialog(Activity activity) {
        super(activity);
    }
}
