/*
 * Button listener that starts VersionCheckTask with the application context, passing the version
 * code boxed as an Integer and the IMSI as task arguments.
 */
package com.evdazo.nms;

import android.view.View;

/**
 * 版本检查按钮事件接口
 *
 */
final class VersionCheckClickListener implements android.view.View.OnClickListener
{
	/**
	 * Left package-visible so VersionCheckTask can reach the activity through its owner.
	 */
	final NmsAboutActivity activity;
	
	VersionCheckClickListener(NmsAboutActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v)
	{
		new VersionCheckTask(this, this.activity.getApplicationContext()).execute(new Object[]
		{
				Integer.valueOf(activity.versionCode), activity.imsi
		});
	}
}
