/*
 * Deletes one outbox message whose id arrives as position. It removes the database row through a
 * fresh NmsMessageDatabase that is closed at once, then the media folder under AppPaths.moDir,
 * then posts to the activity's handler.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import com.evdazo.nms.db.NmsMessageDatabase;

final class OutboxDeleteListener implements DialogInterface.OnClickListener {
	private NmsOutboxActivity activity;
	private final int position;
	OutboxDeleteListener(NmsOutboxActivity activity,int position){
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		NmsMessageDatabase db = new NmsMessageDatabase(this.activity.getApplicationContext());
		db.deleteById(position);
		db.close();
		this.activity.fileUtils.deleteFolder(AppPaths.moDir + position);
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage());
	}
}
