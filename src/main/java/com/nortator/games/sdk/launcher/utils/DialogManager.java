/*
 * Shows queued dialogs one after another: openDialog appends to a FIFO queue and calls showNext.
 * showNext does nothing while the current dialog is showing or the queue is empty. Otherwise it
 * polls the next dialog, hooks its dismissal to clear showing and call showNext again, then shows
 * it.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * Shows one dialog at a time; the next opens when the one showing closes.
 */
public class DialogManager {
    private final LinkedList<Dialog> queue = new LinkedList<>();
    private Dialog showing;

    public static class Holder {
        public static final DialogManager instance = new DialogManager();
    }

    public void openDialog(Dialog dialog) {
        queue.add(dialog);
        showNext();
    }

    private void showNext() {
        if ((showing != null && showing.isShowing()) || queue.isEmpty()) {
            return;
        }
        showing = queue.poll();
        // A Dialog keeps a single dismiss listener, so this replaces any listener the caller set
        // on the dialog.
        showing.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showing = null;
                showNext();
            }
        });
        showing.show();
    }
}
