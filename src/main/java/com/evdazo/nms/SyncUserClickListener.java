/*
 * On confirmation, sends the action string that asks for a user sync through a
 * NavigationBroadcaster built on the application context, then finishes the edit screen; the
 * broadcast goes out before the activity closes.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.evdazo.nms.mail.NavigationBroadcaster;

final class SyncUserClickListener implements OnClickListener {

	private EditNmsActivity activity;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	SyncUserClickListener(EditNmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NavigationBroadcaster broadcaster = new NavigationBroadcaster(
				activity.getApplicationContext());
		broadcaster.sendAction("com.evdazo.NMS.ACTION.NEED.SYNC.USER");
		activity.finish();
	}

}
