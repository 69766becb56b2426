/*
 * Dialog button listener that finishes its ZstActivity when clicked, closing that screen whichever
 * button it is attached to.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 结束事件监听器
 * 
 */
final class ZstFinishClickListener implements
		OnClickListener {

	private ZstActivity activity;

	/**
	 * 构造函数 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	ZstFinishClickListener(ZstActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
