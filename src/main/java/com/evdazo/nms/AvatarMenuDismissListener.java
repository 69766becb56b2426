/*
 * Negative-button handler for the avatar photo menu: it only dismisses its dialog, whatever button
 * index arrives.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class AvatarMenuDismissListener implements
		DialogInterface.OnClickListener {

	private PersonalConfigAvatarDialog dialogOwner;

	AvatarMenuDismissListener(PersonalConfigAvatarDialog owner) {
		dialogOwner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
