/*
 * Dialog button listener that ignores the click, leaving the dialog's default dismissal as the
 * only effect; the IpPushReceiver it stores is not read.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 对话框按钮监听器，不做任何操作
 * 
 */
final class IpPushNoopClickListener implements
		OnClickListener {

	private IpPushReceiver ipPushReceiver;

	/**
	 * 构造函数 在监听器里引用接收器
	 * 
	 * @param ipPushReceiver
	 *            传入引用
	 */
	IpPushNoopClickListener(IpPushReceiver ipPushReceiver) {
		this.ipPushReceiver = ipPushReceiver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
