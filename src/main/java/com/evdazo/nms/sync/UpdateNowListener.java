/*
 * Handles the accept button of the update dialog. It opens NmsAboutActivity with the update url in
 * its extras under "url", using the context held by the UpdateCheckTask that built the dialog.
 */
package com.evdazo.nms.sync;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evdazo.nms.NmsAboutActivity;

final class UpdateNowListener implements android.content.DialogInterface.OnClickListener
{
	UpdateNowListener(UpdateCheckTask updateCheckTask, String updateUrl)
	{
		updateTask = updateCheckTask;
		this.updateUrl = updateUrl;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent();

		intent.setClass(updateTask.context, NmsAboutActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("url", updateUrl);
		intent.putExtras(bundle);

		updateTask.context.startActivity(intent);
	}

	private UpdateCheckTask updateTask;
	private final String updateUrl;
}
