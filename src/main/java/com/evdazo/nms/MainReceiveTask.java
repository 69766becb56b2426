/*
 * Download task started from Main that shows a waiting toast before the download begins and
 * otherwise keeps the base task's behavior, including its onDownloaded handling.
 */
package com.evdazo.nms;

import android.content.Context;

import com.evdazo.nms.sync.NmsDownloadTask;
import com.evdazo.nms.model.NmsMessage;

final class MainReceiveTask extends NmsDownloadTask {

	private Main activity;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public MainReceiveTask(Main activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * 接收彩信
	 * 
	 * @param result
	 */
	@Override
	protected void onDownloaded(NmsMessage result) {
		super.onDownloaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showToast("网信接收中，请稍候");
	}

}
