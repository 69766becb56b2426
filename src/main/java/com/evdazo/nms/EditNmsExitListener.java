/*
 * Dialog button handler that closes EditNmsActivity. The action string is compared, but "index"
 * and every other value both end in finish().
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class EditNmsExitListener implements DialogInterface.OnClickListener {
	private EditNmsActivity activity;
	private final String action;

	EditNmsExitListener(EditNmsActivity activity, String action) {
		this.activity = activity;
		this.action = action;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (this.action.equals("index")) {
			activity.finish();
		} else {
			activity.finish();
		}
	}
}
