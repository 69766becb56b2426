/*
 * Reloads the outbox on any message, whatever its content: the activity reloads its items, hands
 * them to the adapter and makes the list redraw.
 */
package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

final class OutboxRefreshHandler extends Handler {
	private NmsOutboxActivity activity;
	OutboxRefreshHandler(NmsOutboxActivity activity){
		this.activity = activity;
	}
    @Override
    public void handleMessage(Message msg) {
       activity.loadItems();
       activity.adapter.setMessages(activity.items);
       activity.adapter.notifyDataSetChanged();
    }
}
