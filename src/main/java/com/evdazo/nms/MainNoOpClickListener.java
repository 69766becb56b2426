/*
 * Dialog listener for the main screen whose onClick body is empty, so a press there runs no
 * app-side code.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: MainNoOpClickListener
 * @Description: 主界面对话框事件接口，点击后不做处理
 */
final class MainNoOpClickListener implements DialogInterface.OnClickListener
{
	
	private Main activity;
	
	MainNoOpClickListener(Main activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		
	}
}
