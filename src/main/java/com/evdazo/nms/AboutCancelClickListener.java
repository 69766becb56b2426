/*
 * Dialog button listener for the about screen; its onClick body is empty, so a press runs no app
 * code of its own.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 对话框取消按钮事件接口
 *
 */
final class AboutCancelClickListener implements android.content.DialogInterface.OnClickListener
{
	private NmsAboutActivity activity;
	
	AboutCancelClickListener(NmsAboutActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
