/*
 * Builder collects the text, the button labels and the listener, and build wraps them in a dialog.
 * Its views are inflated and filled in onCreate, which the framework runs on the first show. Both
 * buttons route through the base class's customClick to onClick. onClick closes the dialog and
 * then calls the listener's positive or negative method.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * A text and two buttons; either button closes it.
 */
public class CommonDialog extends BaseDialog {
    private final Builder builder;
    /**
     * Read in onCreate, so setAddAnimation takes effect only if called before the first show.
     */
    private boolean addAnimation = true;
    /**
     * The button fields are null until onCreate runs; onClick compares the view with positiveBtn
     * to tell the buttons apart.
     */
    private Button negativeBtn;
    private Button positiveBtn;

    private CommonDialog(Builder builder) {
        super(builder.activity);
        this.builder = builder;
    }

    public void setAddAnimation(boolean addAnimation) {
        this.addAnimation = addAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout(getContext(), "dl_sdk_common_dialog"));
        ((TextView) findViewById(ResourcesUtil.getId("dl_sdk_common_dialog_content"))).setText(builder.content);
        negativeBtn = findViewById(ResourcesUtil.getId("dl_sdk_common_dialog_negative"));
        positiveBtn = findViewById(ResourcesUtil.getId("dl_sdk_common_dialog_positive"));
        negativeBtn.setText(builder.negativeText);
        positiveBtn.setText(builder.positiveText);
        negativeBtn.setOnClickListener(customClick);
        positiveBtn.setOnClickListener(customClick);
        // Uses the platform's stock dialog animation for showing and hiding; the window is checked
        // because getWindow may return null.
        if (addAnimation && getWindow() != null) {
            getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    @Override
    public void onClick(View view) {
        // Closes before the listener runs, and closes even when no listener is set.
        dismiss();
        if (builder.listener == null) {
            return;
        }
        // Any view other than the positive button counts as negative, so another view wired to
        // customClick would call onClickNegativeBtn.
        if (view == positiveBtn) {
            builder.listener.onClickPositionBtn();
        } else {
            builder.listener.onClickNegativeBtn();
        }
    }

    public interface OnCommonClickListener {
        /**
         * Called after the dialog has closed, for the positive button.
         */
        void onClickPositionBtn();

        void onClickNegativeBtn();
    }

    public static class Builder {
        private final Activity activity;
        private String content;
        private String negativeText;
        private String positiveText;
        private OnCommonClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setOnClickListener(OnCommonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each dialog keeps this builder and reads it in onCreate, so setter calls made after
         * build still change what a dialog not yet shown will display.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
