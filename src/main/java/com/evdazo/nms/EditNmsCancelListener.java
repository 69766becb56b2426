/*
 * Handler for the back button of the attachment preview dialog; its click does nothing, so the
 * dialog simply closes.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class EditNmsCancelListener implements DialogInterface.OnClickListener {

	private EditNmsItemClickListener itemListener;

	EditNmsCancelListener(EditNmsItemClickListener itemListener) {
		this.itemListener = itemListener;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
