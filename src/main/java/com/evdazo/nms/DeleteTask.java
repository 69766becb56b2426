/*
 * Deletes the checked messages on a background thread. Each checked message with a positive id is
 * removed from the message store, and its media folder is deleted according to the activity's
 * boxType. Afterward, on the UI thread, the progress dialog is dismissed and the activity's
 * deleteMessages runs.
 */
package com.evdazo.nms;

import android.os.AsyncTask;

import com.evdazo.nms.util.MediaFiles;

/** 删除异步操作 **/
final class DeleteTask extends AsyncTask<Object, Object, Object> {
	private NmsDeleteActivity activity;

	DeleteTask(NmsDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (activity.messages != null && activity.messages.size() > 0) {
			for (int i = 0; i < activity.messages.size(); i++) {
				if (activity.messages.get(i).checked && activity.messages.get(i).id>0) {
					activity.messageStore.deleteById(activity.messages.get(i).id);
					// boxType 0 deletes through MediaFiles by id, 1 a folder under moDir and 2 one
					// under draftDir; any other value removes only the store record.
					switch (activity.boxType) {
					case 0:
						MediaFiles.deleteFolder(""+activity.messages.get(i).id);
						break;
					case 1:
						activity.fileUtils.deleteFolder(AppPaths.moDir
								+ activity.messages.get(i).id + "/");
						break;
					case 2:
						activity.fileUtils.deleteFolder(AppPaths.draftDir
								+ activity.messages.get(i).id + "/");
						break;
					default:
						break;
					}
				}
			}
			activity.messageStore.close();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.progressDialog.dismiss();
		activity.deleteMessages();
	}

}
