/*
 * Pastes the file in the activity's clipboardFile into the current directory under the same name.
 * It then redraws the listing so the copy shows.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import java.io.File;

final class FileManagerCopyListener implements
		DialogInterface.OnClickListener {
	private FileManagerActivity activity;

	FileManagerCopyListener(final FileManagerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		FileManagerActivity.copyFile(activity.clipboardFile.getAbsolutePath(),
				activity.getCurrentPath() + "/" + activity.clipboardFile.getName());
		// The listing is rebuilt from the current path after the copy returns.
		activity.showDirectory(new File(activity.getCurrentPath()));
	}
}
