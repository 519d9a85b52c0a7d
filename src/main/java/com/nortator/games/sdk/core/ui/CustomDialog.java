/*
 * Shows a two-button prompt from the SDK's own layout, looked up by name. The constructor binds
 * the title, message and buttons once, and the setters fill them and return the dialog so calls
 * can chain before show. Clicks go to small listener interfaces: the left button always closes
 * first, and the right one closes only when asked.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * A prompt with a title, a message and two buttons.
 */
public class CustomDialog extends Dialog
{
    /**
     * Protected so a subclass can hide or restyle the title.
     */
    protected final TextView titleView;
    private final TextView messageView;
    private final Button leftButton;
    private final Button rightButton;

    public CustomDialog(Activity activity)
    {
        super(activity);
        // Back and touches outside do not close it; only the buttons' handlers call dismiss.
        setCancelable(false);
        setContentView(ResourcesUtil.getLayout(activity, "dl_sdk_custom_dialog"));
        // The ids resolve through the context that ResourcesUtil.init stored, so init must have
        // run first.
        titleView = findViewById(ResourcesUtil.getId("dl_sdk_dialog_title"));
        messageView = findViewById(ResourcesUtil.getId("dl_sdk_dialog_message"));
        leftButton = findViewById(ResourcesUtil.getId("dl_sdk_dialog_left"));
        rightButton = findViewById(ResourcesUtil.getId("dl_sdk_dialog_right"));
    }

    /**
     * This overload takes a String and fills the layout's title view, not the window title that
     * Dialog.setTitle sets.
     */
    public CustomDialog setTitle(String title)
    {
        titleView.setText(title);
        return this;
    }

    public CustomDialog setMessage(String message)
    {
        messageView.setText(message);
        return this;
    }

    /**
     * The left button always closes the dialog.
     */
    public CustomDialog setLeftClickListener(String text, final onLeftClickListener listener)
    {
        leftButton.setText(text);
        // Each call replaces the button's previous click listener, so only the last one set runs.
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (listener != null)
                {
                    listener.onClick();
                }
            }
        });
        return this;
    }

    public CustomDialog setRightClickListener(String text, final onRightClickListener listener, final boolean dismissOnClick)
    {
        rightButton.setText(text);
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With dismissOnClick false the dialog stays open after the listener runs.
                if (dismissOnClick)
                {
                    dismiss();
                }
                if (listener != null)
                {
                    listener.onClick();
                }
            }
        });
        return this;
    }

    public interface onLeftClickListener
    {
        void onClick();
    }

    public interface onRightClickListener
    {
        void onClick();
    }
}
