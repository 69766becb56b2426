/*
 * Dialog button listener that parses the activity's current linkUrl and starts an ACTION_VIEW
 * intent for it, so the system picks an app that handles that URI.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开链接对话框按钮事件接口
 *
 */
final class OpenUrlDialogClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	OpenUrlDialogClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		Uri uri = Uri.parse(owner.activity.linkUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		owner.activity.startActivity(it);
	}
}
