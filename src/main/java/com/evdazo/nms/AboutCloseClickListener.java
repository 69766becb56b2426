/*
 * View click listener that finishes the about activity it was built with, which closes that screen
 * when the button is tapped.
 */
package com.evdazo.nms;

import android.view.View;

/**
 * 关闭按钮事件接口
 *
 */
final class AboutCloseClickListener implements android.view.View.OnClickListener
{
	private NmsAboutActivity activity;
	
	AboutCloseClickListener(NmsAboutActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v)
	{
		activity.finish();
	}
}
