/*
 * Closes the dialog by calling cancel(), which fires any cancel listener on it; no folder is
 * created or removed here.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class FolderCreateFailedClickListener implements OnClickListener {

	private CreateFolderListener owner;

	/**
	 * 构造函数 在监听器里引用主界面
	 * 
	 * @param folderListener
	 */
	FolderCreateFailedClickListener(CreateFolderListener folderListener) {
		owner = folderListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
