/*
 * View click listener that finishes the NmsAbout activity passed to its constructor, which closes
 * that screen on tap.
 */
package com.evdazo.nms;

import android.view.View;

/**
 * 回退按钮事件接口
 *
 */
final class AboutFinishClickListener implements android.view.View.OnClickListener
{
	private NmsAbout activity;
	
	AboutFinishClickListener(NmsAbout activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v)
	{
		activity.finish();
	}
}
