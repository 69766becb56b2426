/*
 * Closes the dialog by calling cancel(), so any cancel listener set on that dialog also runs;
 * nothing on disk changes.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DeleteFileCancelClickListener implements OnClickListener {

	private FileMenuListener owner;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param _instance
	 *            传入引用
	 */
	DeleteFileCancelClickListener(FileMenuListener _instance) {
		owner = _instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
