/*
 * Deletes the viewed message after confirmation. It removes the message row and its file folder,
 * then returns to NmsContainerActivity, clearing activities above it.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.content.Intent;

import com.evdazo.nms.util.FileUtils;

final class NmsViewDeleteListener implements
		DialogInterface.OnClickListener {
	private NmsViewActivity activity;

	NmsViewDeleteListener(final NmsViewActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.messageDb.deleteById(this.activity.messageId);
        this.activity.messageDb.close();
        // boxType 0 picks mtDir and any other value picks moDir, for example message 7 in box 0
        // deletes mtDir + "7".
        new FileUtils().deleteFolder((activity.boxType == 0 ? AppPaths.mtDir : AppPaths.moDir) + activity.messageId);
        final Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.evdazo.nms.NmsContainerActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
	}
}
