/*
 * Dialog button listener for the about screen whose onClick body is empty, so pressing that button
 * triggers no app-side action.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 对话框按钮事件接口，点击后不做处理
 *
 */
final class AboutNoOpClickListener implements android.content.DialogInterface.OnClickListener
{
	private NmsAboutActivity activity;
	
	AboutNoOpClickListener(NmsAboutActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
