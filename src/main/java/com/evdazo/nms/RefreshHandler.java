/*
 * On any message, Main reloads its messages, passes the new list to the adapter and redraws the
 * list.
 */
package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	private Main main;
	RefreshHandler(Main main){
		this.main = main;
	}
    @Override
    public void handleMessage(Message msg) {
       main.loadMessages();
       main.adapter.setMessages(main.messages);
       main.adapter.notifyDataSetChanged();
    }
}
