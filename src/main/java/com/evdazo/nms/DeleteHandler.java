/*
 * Refreshes the delete screen on any message: the activity reloads its messages, the adapter
 * receives the new list and the view is told to redraw.
 */
package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

/**
 * 删除彩信界面处理器
 * 
 */
final class DeleteHandler extends Handler {

	private NmsDeleteActivity activity;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	DeleteHandler(NmsDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadMessages();
		activity.adapter.setItems(activity.messages);
		activity.adapter.notifyDataSetChanged();
	}
}
