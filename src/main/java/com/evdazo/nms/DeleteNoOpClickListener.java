/*
 * Dialog button listener for the delete screen whose onClick is empty, so choosing it starts no
 * deletion.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 取消删除操作
 *
 */
final class DeleteNoOpClickListener implements DialogInterface.OnClickListener
{
	private NmsDeleteActivity activity;
	
	DeleteNoOpClickListener(NmsDeleteActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		
	}
}
