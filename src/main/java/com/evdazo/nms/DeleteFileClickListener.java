package com.evdazo.nms;

import android.content.DialogInterface;

import java.io.File;

/**
 * 确认删除文件操作的对话框按钮事件接口
 *
 */
final class DeleteFileClickListener implements DialogInterface.OnClickListener
{
	
	private DeleteDialogHost dialog;
	
	DeleteFileClickListener(DeleteDialogHost dialog)
	{
		this.dialog = dialog;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Closes the clicked dialog, then deletes the file at the store's path. this.dialog is the
		// host field.
		dialog.cancel();
		this.dialog.owner.fileStore.delete(new File(this.dialog.owner.fileStore.getPath()));
	}
}
