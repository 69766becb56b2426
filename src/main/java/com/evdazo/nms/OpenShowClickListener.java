/*
 * View click listener on the about screen that starts NmsShowActivity. FLAG_ACTIVITY_CLEAR_TOP
 * brings an existing instance in the task to the top and closes any activities above it.
 */
package com.evdazo.nms;

import android.content.Intent;
import android.view.View;

/**
 * 打开展示页面
 *
 */
final class OpenShowClickListener implements android.view.View.OnClickListener
{
	private NmsAboutActivity activity;
	
	OpenShowClickListener(NmsAboutActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v)
	{
		activity.intent = new Intent();
		activity.intent.setClass(activity.getApplicationContext(), NmsShowActivity.class);
		activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除历史
		activity.startActivity(activity.intent);
	}
}
