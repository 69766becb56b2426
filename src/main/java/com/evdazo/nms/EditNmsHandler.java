package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

/**
 * Shrinks the attachments list by the row that was just removed.
 */
final class EditNmsHandler extends Handler {
	private final EditNmsActivity activity;

	EditNmsHandler(EditNmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.adjustListHeight(-1);
	}
}
