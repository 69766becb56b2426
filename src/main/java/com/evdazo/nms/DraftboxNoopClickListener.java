/*
 * Dialog button listener for the draft box whose click does nothing, so the dialog's own dismissal
 * is the only effect; the stored activity reference is not read.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 草稿箱对话框按钮监听器，不做任何操作
 * 
 */
final class DraftboxNoopClickListener implements
		OnClickListener {

	private NmsDraftboxActivity activity;

	/**
	 * 构造函数 在监听器里引用主界面
	 * 
	 * @param draftboxActivity
	 *            传入引用
	 */
	DraftboxNoopClickListener(NmsDraftboxActivity draftboxActivity) {
		activity = draftboxActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
