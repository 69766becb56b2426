/*
 * Confirms a rename from a dialog. The new name comes from the dialog view's text field and is
 * resolved against the file browser's current path. When nothing exists there, the file is renamed
 * and the directory redrawn. When a file already has that name, a second dialog that cannot be
 * cancelled asks whether to overwrite and passes the choice to RenameListener or
 * RenameCancelListener.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.EditText;

import java.io.File;

final class RenameConfirmListener implements OnClickListener {

	final FileMenuListener owner;
	private final View view;
	private final File file;

	RenameConfirmListener(FileMenuListener fileMenuListener, View view,
			File file) {
		owner = fileMenuListener;
		this.view = view;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File newFile;
		String newName = ((EditText) view.findViewById(R.id.EditText01))
				.getText().toString();
		newFile = new File(owner.activity.getCurrentPath() + "/" + newName);
		if (newFile.exists()) {
			// 重名确认对话框
			AlertDialog.Builder ab = new AlertDialog.Builder(owner.activity);
			ab.setTitle("重命名");
			ab.setMessage("文件名重复，是否需要覆盖？");
			ab.setPositiveButton(android.R.string.ok, new RenameListener(this,
					view, file));
			ab.setNegativeButton(android.R.string.cancel,
					new RenameCancelListener(this));
			ab.setCancelable(false);
			ab.create();
			ab.show();
		} else {
			file.renameTo(newFile);
			owner.activity.showDirectory(new File(owner.activity.getCurrentPath()));
		}

	}

}
