package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogCancelClickListenerB implements OnClickListener {

	private CreateFolderListener owner;

	/**
	 * 构造函数 在监听器里引用主界面
	 * 
	 * @param folderListener
	 */
	DialogCancelClickListenerB(CreateFolderListener folderListener) {
		owner = folderListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
