/*
 * Dialog confirm listener that disables the about screen's version button and then starts
 * UpdateDownloadTask on the url given at construction.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 对话框确定按钮事件接口
 *
 */
final class DownloadClickListener implements android.content.DialogInterface.OnClickListener
{
	private NmsAboutActivity activity;
	private final String url;
	
	DownloadClickListener(NmsAboutActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		// The button stays disabled until DownloadProgressHandler enables it again when progress
		// reaches 100.
		activity.versionButton.setEnabled(false);
		new UpdateDownloadTask(activity).execute(new String[]
		{
			url
		});
	}
}
