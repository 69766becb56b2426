/*
 * Cancel listener for a dialog: when the dialog is cancelled, for example by the back key, it
 * calls cancel on that same dialog.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 确认窗口的取消监听器
 * 
 */
final class RenameDialogCancelListener implements
		DialogInterface.OnCancelListener {

	private FileMenuListener owner;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param _instance
	 *            传入引用
	 */
	RenameDialogCancelListener(FileMenuListener _instance) {
		owner = _instance;
	}

	public void onCancel(DialogInterface dialog) {
		dialog.cancel();
	}
}
