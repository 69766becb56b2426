/*
 * Dialog button handler that cancels its dialog, which also fires any cancel listener registered
 * on that dialog.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class FileManagerCancelListener implements
		DialogInterface.OnClickListener {
	private FileManagerActivity activity;

	FileManagerCancelListener(final FileManagerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
