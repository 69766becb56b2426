/*
 * Dialog listener held by the web view client whose onClick body is empty, so the button press
 * triggers no app code.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: NoOpDialogClickListener
 * @Description: 对话框事件接口，点击后不做处理
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	NoOpDialogClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		
	}
}
