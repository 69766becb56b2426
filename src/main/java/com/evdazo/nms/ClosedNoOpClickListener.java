/*
 * Dialog listener held by the web view client whose onClick body is empty, so pressing the button
 * has no app-side effect at all.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: ClosedNoOpClickListener
 * @Description: 对话框退出事件接口，点击后不做处理
 */
final class ClosedNoOpClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	ClosedNoOpClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		
	}
}
