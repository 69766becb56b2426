/*
 * Forwards media-scanner broadcasts to the owning PersonalConfigActivity by posting empty messages
 * to its scanHandler: what 1 when a scan starts, 2 when it finishes, 3 for a single-file scan
 * request.
 */
package com.evdazo.nms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MediaActionReceiver extends BroadcastReceiver {
	private PersonalConfigActivity activity;

	public MediaActionReceiver(
			PersonalConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("9588", "receive:" + action);
		// The three checks are independent, but an action matches at most one of them; any other
		// action is only logged.
		if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
			activity.scanHandler.sendEmptyMessage(1);
		}
		if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
			activity.scanHandler.sendEmptyMessage(2);
		}
		if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(action)) {
			activity.scanHandler.sendEmptyMessage(3);
		}
	}

}
