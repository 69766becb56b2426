package com.evdazo.nms;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system access point settings, or the wireless settings where those are missing.
 */
final class ApnSettingsListener implements DialogInterface.OnClickListener {
	private final PersonalHobbyActivity activity;

	ApnSettingsListener(PersonalHobbyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
