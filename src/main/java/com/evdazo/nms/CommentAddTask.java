/*
 * Posts a new comment to the server off the UI thread while dialog 0 is shown. The request fields
 * come from NmsCommentAddActivity's ids and its input box. On success the activity closes with
 * RESULT_OK and its own intent. Otherwise the response's notice is shown as a toast.
 */
package com.evdazo.nms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;

import com.evdazo.nms.response.BaseResponse;

final class CommentAddTask extends AsyncTask {
    private NmsCommentAddActivity activity;

    CommentAddTask(final NmsCommentAddActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // A default response exists before the request. If request throws, the exception is only
        // logged and this object reaches onPostExecute, where its own isSuccess decides the
        // outcome.
        BaseResponse response = new BaseResponse();

        ContentValues operations = new ContentValues();
        operations.put("Imsi", activity.imsi);
        operations.put("NmsId", activity.nmsId);
        operations.put("CommentType", "0");
        operations.put("CommentsId", activity.commentsId);
        operations.put("CommentContent", activity.contentInput.getText()
                .toString());

        try {
            response = response.request("http://203.0.113.10:80/Client/CommentsAdd.aspx",
                    operations);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // The progress dialog from onPreExecute is removed before either outcome is handled.
        activity.removeDialog(0);
        BaseResponse response = (BaseResponse) result;
        if (response.isSuccess()) {
            activity.showToast("评论提交成功");
            Intent intent = activity.getIntent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            activity.showToast(response.getNotice());
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.showDialog(0);
    }
}
