/*
 * Submits the feedback form off the UI thread: onPreExecute shows the activity's progress dialog,
 * doInBackground posts the imsi given to execute plus the two text fields, and onPostExecute hides
 * the dialog, then either closes the screen after a success toast or shows the server's notice.
 */
package com.evdazo.nms;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.evdazo.nms.response.BaseResponse;

/**
 * Posts the feedback form (text and contact) with the imsi, and shows the server's answer.
 */
final class SuggestSubmitTask extends AsyncTask<String, Object, BaseResponse> {
	private final NmsSuggestActivity activity;

	SuggestSubmitTask(NmsSuggestActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog.show();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		ContentValues values = new ContentValues();
		// The imsi must be the first argument to execute; calling execute with no arguments makes
		// params[0] throw.
		values.put("Imsi", params[0]);
		values.put("Contact", activity.fromEdit.getText().toString());
		values.put("Content", activity.contentEdit.getText().toString());
		return new BaseResponse().request("http://203.0.113.10:80/Client/SuggestAdd.aspx", values);
	}

	@Override
	protected void onPostExecute(BaseResponse response) {
		activity.progressDialog.dismiss();
		if (response.isSuccess()) {
			activity.showToast("提交成功");
			activity.finish();
		} else {
			activity.showToast(response.getNotice());
		}
	}
}
