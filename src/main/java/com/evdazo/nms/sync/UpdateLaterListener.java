/*
 * Handles the decline button of the update dialog; clicking it does nothing beyond the dialog
 * closing.
 */
package com.evdazo.nms.sync;

import android.content.DialogInterface;

final class UpdateLaterListener implements android.content.DialogInterface.OnClickListener
{
	UpdateLaterListener(UpdateCheckTask updateCheckTask)
	{
		this.updateTask = updateCheckTask;
	}

	public final void onClick(DialogInterface dialog, int which)
	{

	}
	
	private UpdateCheckTask updateTask;
}
