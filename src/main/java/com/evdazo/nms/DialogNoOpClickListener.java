/*
 * Dialog button handler whose click does nothing, so pressing the button just lets the dialog
 * close.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class DialogNoOpClickListener implements DialogInterface.OnClickListener {
	private RecipientListClickListener owner;

	DialogNoOpClickListener(RecipientListClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
