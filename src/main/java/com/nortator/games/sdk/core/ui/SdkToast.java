/*
 * Shows short texts in a Dialog tracked by one static field, so at most one is open at a time.
 * show closes any open one and shows the new text. It then schedules dismissTask on the main
 * looper to close it after DURATION ms.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * A toast shown as a dialog, so that it shows above the SDK's pages; it closes itself.
 */
public class SdkToast
{
    private static final long DURATION = 2000;
    public static Dialog toastDialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The field is cleared even when the dialog has already gone, so isShowToastIng reports false
     * after this runs.
     */
    private static final Runnable dismissTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (isShowToastIng())
            {
                toastDialog.dismiss();
            }
            toastDialog = null;
        }
    };

    public static boolean isShowToastIng()
    {
        return toastDialog != null && toastDialog.isShowing();
    }

    public static void show(Context context, String msg)
    {
        // Removing the pending task and then running it now closes the old toast and restarts the
        // timer; a show at 0 ms and another at 1500 ms close at 1500 ms and 3500 ms.
        handler.removeCallbacks(dismissTask);
        dismissTask.run();
        toastDialog = new Dialog(context);
        toastDialog.setContentView(ResourcesUtil.getLayout(context, "dl_sdk_toast"));
        ((TextView) toastDialog.findViewById(ResourcesUtil.getId("dl_sdk_toast_text"))).setText(msg);
        toastDialog.show();
        handler.postDelayed(dismissTask, DURATION);
    }
}
