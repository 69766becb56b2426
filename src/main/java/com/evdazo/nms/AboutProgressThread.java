/*
 * Background thread that polls the shared static download percentage and passes each change to the
 * about activity's handler, which then updates the screen.
 */
package com.evdazo.nms;

import android.os.Message;

/**
 * 滚动进度条处理线程
 *
 */
final class AboutProgressThread extends Thread
{
	AboutProgressThread(NmsAboutActivity activity)
	{
		this.activity = activity;
	}
	
	private NmsAboutActivity activity;
	
	@Override
	public final void run()
	{
		super.run();
		do
		{
			try
			{
				// Only a changed value is posted, and progressCount keeps the last one sent. The
				// loop ends after 100 is sent or when running turns false.
				if (activity.progressCount != NmsAboutActivity.downloadProgress)
				{
					activity.progressCount = NmsAboutActivity.downloadProgress;
					Message msg = Message.obtain();
					msg.what = NmsAboutActivity.downloadProgress;
					activity.handler.sendMessage(msg);
					if (NmsAboutActivity.downloadProgress >= 100)
					{
						break;
					}
				}
			}
			catch (Exception e)
			{
				
			}
		}
		while (activity.running);
	}
}
