/*
 * Cancel-button listener for a rename dialog; it only cancels the dialog and changes nothing on
 * disk.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {
	private RenameConfirmListener parent;
	RenameCancelListener(RenameConfirmListener parent){
		this.parent = parent;
	}
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
