/*
 * Calls cancel() on the clicked dialog, so its cancel listener, if any, runs before it closes;
 * folder state is left untouched.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 创建文件夹对话框点击事件监听
 * 
 */
final class FolderCreatedClickListener implements OnClickListener {

	private CreateFolderListener owner;

	/**
	 * 构造函数 在监听器里引用主界面
	 * 
	 * @param folderListener
	 */
	FolderCreatedClickListener(CreateFolderListener folderListener) {
		owner = folderListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
