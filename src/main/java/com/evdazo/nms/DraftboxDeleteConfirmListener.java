/*
 * Deletes the draft at the activity's selectedPosition when the dialog is confirmed, so that
 * position must point at a valid draft. Its folder under draftDir is removed first, then its
 * database row. The draft database is then closed and an empty message is sent to the activity's
 * handler.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 草稿箱信息删除确认监听器
 * 
 */
final class DraftboxDeleteConfirmListener implements
		OnClickListener {

	private NmsDraftboxActivity activity;

	/**
	 * 构造函数 在监听器里引用主界面
	 * 
	 * @param draftboxActivity
	 *            传入引用
	 */
	DraftboxDeleteConfirmListener(NmsDraftboxActivity draftboxActivity) {
		activity = draftboxActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.fileUtils.deleteFolder(AppPaths.draftDir
				+ activity.drafts.get(activity.selectedPosition).id + "/");
		activity.draftDb.deleteById(activity.drafts.get(activity.selectedPosition).id);
		activity.draftDb.close();
		activity.handler.sendMessage(activity.handler.obtainMessage());
	}

}
