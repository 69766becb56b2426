/*
 * Moves the file in the activity's clipboardFile into the current directory, keeping its name. It
 * then redraws the listing so the change shows.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import java.io.File;

final class FileManagerMoveListener implements
		DialogInterface.OnClickListener {
	private FileManagerActivity activity;

	FileManagerMoveListener(final FileManagerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		FileManagerActivity.moveFile(
				activity.clipboardFile,
				new File(activity.getCurrentPath() + "/"
						+ activity.clipboardFile.getName()));
		// The listing is rebuilt only after moveFile returns, so it reflects the moved file.
		activity.showDirectory(new File(activity.getCurrentPath()));
	}
}
