package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 对话框取消按钮事件接口
 *
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
	
	private DeleteDialogHost dialog;
	
	CancelDialogClickListener(DeleteDialogHost dialog)
	{
		this.dialog = dialog;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// This is the DialogInterface parameter, which hides the DeleteDialogHost field.
		dialog.cancel();
	}
}
