/*
 * Dialog button handler that asks FileManagerActivity to refresh, leaving the dialog to close in
 * the usual way.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class FileManagerRefreshListener implements
		DialogInterface.OnClickListener {
	private FileManagerActivity activity;

	FileManagerRefreshListener(final FileManagerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.refresh();
	}
}
