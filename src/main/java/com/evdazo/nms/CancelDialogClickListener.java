package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 对话框取消按钮事件接口
 *
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
	
	private DeleteConfirmListener2 dialog;
	
	CancelDialogClickListener(DeleteConfirmListener2 dialog)
	{
		this.dialog = dialog;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// This is the DialogInterface parameter, which hides the DeleteConfirmListener2 field.
		dialog.cancel();
	}
}
