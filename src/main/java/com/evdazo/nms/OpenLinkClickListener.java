/*
 * Dialog button listener that asks the web view client's activity to open the URL it currently
 * holds in linkUrl.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * 打开链接对话框按钮事件接口
 *
 */
final class OpenLinkClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	OpenLinkClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		owner.activity.openUrl(owner.activity.linkUrl);
	}
}
