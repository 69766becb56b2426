/*
 * Dialog button handler with an empty body, so pressing its button only lets the dialog close in
 * the usual way.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class EditNmsNoOpListener implements DialogInterface.OnClickListener {
	private EditNmsActivity activity;

	EditNmsNoOpListener(EditNmsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
