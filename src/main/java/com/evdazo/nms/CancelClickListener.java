/*
 * Dialog button listener for the file manager screen; whichever button was pressed, it cancels the
 * dialog it is attached to.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private FileManagerActivity activity;
    CancelClickListener(FileManagerActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
