package com.evdazo.nms;

import android.app.AlertDialog;
import android.view.View;

/**
 * Lists all recipients of the message shown in the viewer.
 */
final class RecipientListClickListener implements View.OnClickListener {
	private final NmsViewActivity activity;

	RecipientListClickListener(NmsViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle("收件人")
				.setItems(activity.recipients.toString().split(","), null)
				.setPositiveButton(R.string.ok, new DialogNoOpClickListener(this)).show();
	}
}
