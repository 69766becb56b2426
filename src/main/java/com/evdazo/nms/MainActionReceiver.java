/*
 * Relays broadcasts on the Main action to a Main activity: the action values 0 and 1 both post an
 * empty message to its handler, and any other value does nothing.
 */
package com.evdazo.nms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainActionReceiver extends BroadcastReceiver {
	private Main main;

	public MainActionReceiver(Main main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The "action" extra must be a decimal integer string, because parseInt throws on a
		// missing or non-numeric value.
		int action = Integer.parseInt(intent.getStringExtra("action"));
		switch (action) {
		case 0:
			main.handler.sendMessage(main.handler.obtainMessage());
			break;
		case 1:
			main.handler.sendMessage(main.handler.obtainMessage());
			break;
		}

	}

}
