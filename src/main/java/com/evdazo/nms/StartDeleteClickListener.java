/*
 * Dialog confirm listener that shows a loading progress dialog on the delete screen, then starts
 * DeleteTask with a single empty string argument.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 确认启动删除操作
 *
 */
final class StartDeleteClickListener implements DialogInterface.OnClickListener
{
	private NmsDeleteActivity activity;
	
	StartDeleteClickListener(NmsDeleteActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Kept in the activity's field so the same dialog object can still be reached after this
		// method returns.
		activity.progressDialog = activity.createProgressDialog(R.string.loading);
		activity.progressDialog.show();
		new DeleteTask(activity).execute(new String[]
		{
			""
		});
	}
}
