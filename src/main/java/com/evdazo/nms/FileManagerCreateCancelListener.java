/*
 * Dialog button handler for the create prompt that cancels its dialog, which also fires any
 * registered cancel listener.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class FileManagerCreateCancelListener implements
		DialogInterface.OnClickListener {
	private FileManagerActivity activity;

	FileManagerCreateCancelListener(final FileManagerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
