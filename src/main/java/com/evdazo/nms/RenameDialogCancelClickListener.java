/*
 * Button listener that cancels the dialog whose button was clicked, so the dialog closes and its
 * cancel listener, if set, runs.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 确认窗口的取消监听器
 * 
 */
final class RenameDialogCancelClickListener implements
		DialogInterface.OnClickListener {

	private FileMenuListener owner;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param _instance
	 *            传入引用
	 */
	RenameDialogCancelClickListener(FileMenuListener _instance) {
		owner = _instance;
	}

	public void onClick(DialogInterface dialog, int which) {
		// cancel rather than dismiss, so a cancel listener on the same dialog is also notified.
		dialog.cancel();
	}
}
