/*
 * Handler on the about screen that receives the download percentage in msg.what, moves the
 * progress bar to it and updates the label text.
 */
package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理
 * 显示下载进度
 *
 */
final class DownloadProgressHandler extends Handler
{
	private NmsAboutActivity activity;
	
	DownloadProgressHandler(NmsAboutActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		activity.progressBar.setProgress(msg.what);
		// Only at exactly 100 does the label show the completion note and the version button
		// become enabled again.
		if (msg.what == 100)
		{
			activity.progressText.setText("下载进度： " + msg.what + "%  恭喜您,更新已完成!");
			activity.versionButton.setEnabled(true);
		}
		else
		{
			activity.progressText.setText("下载进度： " + msg.what + "%");
		}
		super.handleMessage(msg);
	}
}
