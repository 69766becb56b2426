package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 对话框取消按钮事件接口
 *
 */
final class DeleteFailedClickListener implements DialogInterface.OnClickListener
{
	
	private DeleteFileConfirmListener owner;
	
	DeleteFailedClickListener(DeleteFileConfirmListener owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.cancel();
	}
}
