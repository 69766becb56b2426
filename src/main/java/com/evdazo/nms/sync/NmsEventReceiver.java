package com.evdazo.nms.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the app's background jobs on the broadcasts that ask for them: a user sync on
 * "com.evdazo.NMS.ACTION.NEED.SYNC.USER", and a look for notification SMS when one arrives.
 */
public final class NmsEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.evdazo.NMS.ACTION.NEED.SYNC.USER".equals(intent.getAction()))
			new UserSyncTask(context).execute();
		else if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()))
			new SmsCheckTask(context).execute();
	}
}
