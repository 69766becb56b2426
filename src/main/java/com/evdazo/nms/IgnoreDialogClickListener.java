/*
 * Dialog listener held by the web view client whose onClick body is empty, so pressing that button
 * runs no app code.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: IgnoreDialogClickListener
 * @Description: 对话框事件接口，点击后不做处理
 */
final class IgnoreDialogClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	IgnoreDialogClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		
	}
}
