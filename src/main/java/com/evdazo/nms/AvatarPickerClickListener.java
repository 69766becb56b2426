/*
 * Handles a row chosen in the avatar source picker built by PersonalConfigAvatarDialog. It first
 * closes the picker, then starts the matching action on the owning PersonalConfigActivity.
 */
package com.evdazo.nms;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

final class AvatarPickerClickListener implements
		DialogInterface.OnClickListener {

	private PersonalConfigAvatarDialog dialogOwner;

	AvatarPickerClickListener(PersonalConfigAvatarDialog owner) {
		dialogOwner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is the row index: 0 opens the built-in avatars, 1 picks from the gallery and 2
		// takes a photo. Request codes 0 and 2 let onActivityResult tell the results apart.
		switch (which) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(dialogOwner.activity, HeadIconActivity.class);
			dialogOwner.activity.startActivityForResult(intent, 0);

			break;
		case 1:
			dialogOwner.activity.pickImage();
			break;
		case 2:
			// Camera capture needs mounted external storage. Without it a toast is shown and
			// nothing starts.
			if (PersonalConfigActivity.isSdCardMounted()) {
				try {
					PersonalConfigActivity.cameraDir.mkdirs();
					// The target file is stored on the activity before launch, where
					// MediaScanThread later looks it up by name. A missing camera app shows a
					// toast instead.
					dialogOwner.activity.photoFile = new File(
							PersonalConfigActivity.cameraDir,
							PersonalConfigActivity.createPhotoFileName());
					Intent cameraIntent = PersonalConfigActivity
							.newCaptureIntent(dialogOwner.activity.photoFile);
					dialogOwner.activity.startActivityForResult(cameraIntent,
							2);
				} catch (ActivityNotFoundException e) {
					dialogOwner.activity.showToast(dialogOwner.activity
							.getString(R.string.photoPickerNotFoundText));
				}
			} else {
				dialogOwner.activity.showToast("没有SD卡");
			}
			break;
		}
	}
}
