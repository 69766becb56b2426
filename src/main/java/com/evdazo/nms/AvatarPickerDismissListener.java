/*
 * Negative-button handler for the avatar source picker: it only dismisses its dialog, whatever
 * button index arrives.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class AvatarPickerDismissListener implements
		DialogInterface.OnClickListener {
	private PersonalConfigAvatarDialog dialogOwner;

	AvatarPickerDismissListener(PersonalConfigAvatarDialog owner) {
		dialogOwner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
