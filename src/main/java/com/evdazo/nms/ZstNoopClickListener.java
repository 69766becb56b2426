/*
 * Dialog button listener for ZstActivity whose click does nothing, leaving only the dialog's own
 * dismissal; the activity reference is never read.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 取消事件监听器
 * 
 */
final class ZstNoopClickListener implements
		OnClickListener {

	private ZstActivity activity;

	/**
	 * 构造函数 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	ZstNoopClickListener(ZstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
