package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: ConfirmRemoveClickListener
 * @Description: 确认对话框事件接口，移除所选项
 */
final class ConfirmRemoveClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	ConfirmRemoveClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Removes the owner activity's selected item once the user confirms the dialog.
		owner.activity.removeItem(owner.activity.selectedItem);
	}
}
