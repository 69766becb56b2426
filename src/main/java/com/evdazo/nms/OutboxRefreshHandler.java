package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

/**
 * Reloads the outbox messages and pushes them into the adapter in that order.
 */
final class OutboxRefreshHandler extends Handler {
	private NmsOutboxActivity activity;
	OutboxRefreshHandler(NmsOutboxActivity activity){
		this.activity = activity;
	}
    @Override
    public void handleMessage(Message msg) {
       activity.loadMessages();
       activity.adapter.setItems(activity.messages);
       activity.adapter.notifyDataSetChanged();
    }
}
