/*
 * Deletes a file or directory tree through FileManagerActivity.deleteRecursively, then shows an
 * alert on the owner's activity reporting success or failure. Each alert's OK listener receives
 * this object, reaching owner through its package-visible field.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.io.File;

final class DeleteFileConfirmListener implements OnClickListener {

	final FileMenuListener owner;
	private final File file;

	DeleteFileConfirmListener(FileMenuListener fileMenuListener, File file) {
		owner = fileMenuListener;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (FileManagerActivity.deleteRecursively(file)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(owner.activity);
			ab.setTitle("提示对话框");
			ab.setMessage("删除成功");
			ab.setPositiveButton(android.R.string.ok, new DeleteFileClickListener(
					this));
			// The alert cannot be dismissed with Back, so the only way out is OK, which runs the
			// follow-up listener.
			ab.setCancelable(false);
			ab.create();
			ab.show();
		} else {
			AlertDialog.Builder ab = new AlertDialog.Builder(owner.activity);
			ab.setTitle("提示对话框");
			ab.setMessage("删除失败");
			ab.setPositiveButton(android.R.string.ok, new DeleteFailedClickListener(
					this));
			// As in the success branch, the user must press OK.
			ab.setCancelable(false);
			ab.create();
			ab.show();
		}
	}

}
