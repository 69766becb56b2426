/*
 * Cancel listener for file manager dialogs; when a dialog is cancelled, it calls cancel on that
 * same dialog again.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
    private FileManagerActivity activity;
    CancelDialogListener(FileManagerActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.cancel();
    }

}
