/*
 * Confirm dialog listener held by the web view client whose onClick body is empty, so a press runs
 * no app code.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: DismissNoOpClickListener
 * @Description: 确认对话框事件接口，作用：不进行任何事件处理
 */
final class DismissNoOpClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	DismissNoOpClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		
	}
}
