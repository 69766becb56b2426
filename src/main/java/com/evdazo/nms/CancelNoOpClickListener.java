/*
 * Dialog button listener created by the web view client; onClick is empty, so a cancel press runs
 * no app code of its own.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: CancelNoOpClickListener
 * @Description: 取消对话框事件接口
 */
final class CancelNoOpClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	CancelNoOpClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		
	}
}
