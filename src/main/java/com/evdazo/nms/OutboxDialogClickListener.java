/*
 * Dialog button listener for the outbox screen whose onClick body is empty, so pressing it runs no
 * code of the app's own.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: OutboxDialogClickListener
 * @Description: 发件箱对话框按钮事件接口，点击后不做处理
 */

final class OutboxDialogClickListener implements DialogInterface.OnClickListener
{
	
	// 发件箱
	private NmsOutboxActivity activity;
	
	OutboxDialogClickListener(NmsOutboxActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		
	}
}
