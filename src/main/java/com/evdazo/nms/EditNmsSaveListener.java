/*
 * Confirms a save from a dialog. It shows the activity's saving dialog, then runs EditNmsSaveTask
 * with the action string, which decides what happens after saving.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class EditNmsSaveListener implements DialogInterface.OnClickListener {
	private final String action;
	private EditNmsActivity activity;

	EditNmsSaveListener(EditNmsActivity activity, String action) {
		this.activity = activity;
		this.action = action;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.savingDialog.show();
		new EditNmsSaveTask(activity).execute(new String[] { action });
	}
}
