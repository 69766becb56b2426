/*
 * Turns a broadcast into a message for the comment screen's handler. The intent's serialized
 * "list" extra is copied into a bundle with isLoad set to true and posted, so the list update runs
 * on the handler's thread.
 */
package com.evdazo.nms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

final class CommentReceiver extends BroadcastReceiver {

	private NmsCommentActivity activity;

	/**
	 * 构造函数 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	CommentReceiver(NmsCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message m = new Message();
		Bundle data = new Bundle();
		data.putBoolean("isLoad", true);
		data.putSerializable("list", intent.getSerializableExtra("list"));
		m.setData(data);
		activity.handler.sendMessage(m);
	}
}
