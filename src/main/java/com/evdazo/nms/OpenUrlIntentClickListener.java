/*
 * Dialog button listener that opens the activity's linkUrl through an ACTION_VIEW intent, so the
 * system chooses an app able to handle that URI.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * @ClassName: OpenUrlIntentClickListener
 * @Description: 打开链接对话框事件接口，作用：通过VIEW意图打开链接
 */
final class OpenUrlIntentClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	OpenUrlIntentClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// linkUrl is read when the button is pressed, not when this listener is built.
		Uri uri = Uri.parse(owner.activity.linkUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		owner.activity.startActivity(it);
	}
}
