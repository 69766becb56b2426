/*
 * Shows the avatar menus for PersonalConfigActivity. refresh opens a three-item menu when the
 * photo editor already has a photo, and goes straight to the source picker otherwise. This class
 * handles the menu rows itself. Picker rows go to AvatarPickerClickListener, which reads the
 * activity field.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.evdazo.nms.ui.components.Refreshable;

public final class PersonalConfigAvatarDialog implements Refreshable,
		DialogInterface.OnClickListener {
	final PersonalConfigActivity activity;

	public PersonalConfigAvatarDialog(final PersonalConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void refresh() {
		if (activity.photoEditorView.hasPhoto()) {
			// Both dialogs are built on a light-themed wrapper of the activity, so they use
			// Theme_Light whatever the activity's theme.
			Context context = new ContextThemeWrapper(activity,
					android.R.style.Theme_Light);
			ListAdapter photoMenuAdapter = new ArrayAdapter(context,
					android.R.layout.simple_list_item_1, new String[] {  
					activity.getString(R.string.use_photo_as_primary),
					activity.getString(R.string.removePicture),
					activity.getString(R.string.changePicture)
					});
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.attachToContact);
			// -1 leaves no row checked. The tapped row's index arrives as which in onClick below.
			builder.setSingleChoiceItems(photoMenuAdapter, -1, this);
			builder.setNegativeButton("返回",
					new AvatarMenuDismissListener(this));
			builder.create().show();
		} else {
			showPhotoPickerDialog();
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Index 1 clears the photo and 2 opens the source picker. Index 0 only closes the menu.
		switch (which) {
		case 1:
			activity.photoEditorView.setPhoto((Bitmap) null);
			break;
		case 2:
			showPhotoPickerDialog();
			break;
		}
	}

	/**
	 * The row order (built-in avatar, gallery pick, camera) must match indexes 0, 1 and 2 in
	 * AvatarPickerClickListener.
	 */
	private void showPhotoPickerDialog() {
		Context context = new ContextThemeWrapper(activity,
				android.R.style.Theme_Light);
		ListAdapter photoMenuAdapter = new ArrayAdapter(context,
				android.R.layout.simple_list_item_1, new String[] {
				"选择自带头像", 
				activity.getString(R.string.pick_photo),
				"照相" });
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.attachToContact);
		builder.setSingleChoiceItems(photoMenuAdapter, -1, new AvatarPickerClickListener(this));
		builder.setNegativeButton("返回", new AvatarPickerDismissListener(this));
		builder.create().show();
	}
}
