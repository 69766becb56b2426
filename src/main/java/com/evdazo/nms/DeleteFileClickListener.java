package com.evdazo.nms;

import android.content.DialogInterface;

import java.io.File;

/**
 * 确认删除文件操作的对话框按钮事件接口
 *
 */
final class DeleteFileClickListener implements DialogInterface.OnClickListener
{
	
	private DeleteFileConfirmListener owner;
	
	DeleteFileClickListener(DeleteFileConfirmListener owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Closes the clicked dialog, then lists the current folder again without the deleted file.
		dialog.cancel();
		owner.owner.activity.showDirectory(new File(owner.owner.activity.getCurrentPath()));
	}
}
