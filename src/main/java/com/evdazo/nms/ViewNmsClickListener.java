/*
 * Dialog button listener on the compose screen that opens NmsViewActivity for the forwarded
 * message, passing forwardId as nmsId and box type 0 in the extras bundle.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * @ClassName: ViewNmsClickListener
 * @Description: 对话框事件接口，作用：查看被转发网信
 */
final class ViewNmsClickListener implements DialogInterface.OnClickListener
{
	
	private EditNmsActivity activity;
	
	ViewNmsClickListener(EditNmsActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Stores the new intent in the activity's intent field, replacing any intent kept there
		// before.
		activity.intent = new Intent();
		activity.intent.setClass(activity.getApplicationContext(), NmsViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("nmsId", activity.forwardId);
		bundle.putInt("boxType", 0);
		activity.intent.putExtras(bundle);
		activity.startActivity(activity.intent); // 查看被转发网信
	}
}
