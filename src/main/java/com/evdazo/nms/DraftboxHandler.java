/*
 * Refreshes the draft box on any message: drafts are reloaded, handed to the adapter, and the list
 * is redrawn.
 */
package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

/**
 * 草稿箱界面处理器
 * 
 */
final class DraftboxHandler extends Handler {

	private NmsDraftboxActivity activity;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	DraftboxHandler(NmsDraftboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadDrafts();
		activity.adapter.setDrafts(activity.drafts);
		activity.adapter.notifyDataSetChanged();
	}
}
