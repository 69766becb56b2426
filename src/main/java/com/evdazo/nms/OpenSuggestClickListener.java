/*
 * View click listener on the about screen that starts NmsSuggestActivity for feedback.
 * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance to the top and closes the activities above
 * it.
 */
package com.evdazo.nms;

import android.content.Intent;
import android.view.View;

/**
 * 意见反馈
 *
 */
final class OpenSuggestClickListener implements android.view.View.OnClickListener
{
	private NmsAboutActivity activity;
	
	OpenSuggestClickListener(NmsAboutActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v)
	{
		activity.intent = new Intent();
		activity.intent.setClass(activity.getApplicationContext(), NmsSuggestActivity.class);
		activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除历史
		activity.startActivity(activity.intent);
	}
}
