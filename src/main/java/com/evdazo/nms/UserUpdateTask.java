/*
 * Runs the user update request off the main thread. It shows the activity's progress dialog, posts
 * the stored subscriber id to the server, then hides the dialog and sends the UI handler a
 * message. The message's what is 1 on success and 0 otherwise, and it carries the server notice
 * under "notice".
 */
package com.evdazo.nms;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.evdazo.nms.response.BaseResponse;

final class UserUpdateTask extends AsyncTask {

	final PersonalConfigActivity activity;

	UserUpdateTask(PersonalConfigActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The profile is reloaded from preferences and kept on the activity before its subscriber
		// id is sent.
		activity.userProfile = activity.preferences.loadUserInfo();
		// Starting from a builder object means that if the request throws, that object is still
		// returned and onPostExecute has a response to read.
		BaseResponse response = new XmlMessageBuilder(this);
		ContentValues values = new ContentValues();
		values.put("Imsi", activity.userProfile.getImsi());

		try {
			response = response.request("http://203.0.113.10:80/Client/UserUpdate.aspx", values);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return response;

	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.progressDialog.dismiss();
		BaseResponse response = (BaseResponse) result;
		Message msg = new Message();
		if (response.isSuccess()) {
			msg.what = 1;
		} else {
			msg.what = 0;
		}
		Bundle data = new Bundle();
		data.putString("notice", response.getNotice());
		msg.setData(data);
		activity.uiHandler.sendMessage(msg);

	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		activity.progressDialog.show();
	}
}
