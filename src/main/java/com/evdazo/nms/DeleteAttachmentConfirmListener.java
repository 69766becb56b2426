/*
 * Deletes the selected attachment's file, removes its entry from the activity's attachment list,
 * redraws the list, then runs the activity's handler directly with an empty message.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.util.FileUtils;

/**
 * 删除附件确认监听器
 * 
 * 
 */
final class DeleteAttachmentConfirmListener implements
		OnClickListener {

	private EditNmsItemClickListener owner;

	/**
	 * 构造函数 在监听器里引用主界面
	 * 
	 * @param owner
	 *            传入引用
	 */
	DeleteAttachmentConfirmListener(EditNmsItemClickListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// The file path must be read before the entry is removed below.
		FileUtils.deleteFile(((Attachment) owner.activity.attachments.get(
				owner.activity.selectedAttachment)).filePath);
		owner.activity.attachments.remove(owner.activity.selectedAttachment);
		owner.activity.refreshAttachments();
		// handleMessage runs synchronously on this thread rather than being queued.
		owner.activity.handler.handleMessage(owner.activity.handler.obtainMessage());
	}
	
}
