package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: ConfirmDeleteClickListener
 * @Description: 确认对话框事件接口，移除所选项
 */
final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	ConfirmDeleteClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Removes whatever item is currently selected in the owner activity once the user
		// confirms.
		owner.activity.removeItem(owner.activity.selectedItem);
	}
}
