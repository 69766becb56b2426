/*
 * Saves the message being edited in EditNmsActivity as a draft, off the UI thread. doInBackground
 * inserts or updates the message row and copies staged files from moDir/TEMP/ into a draft folder
 * named after the row id. It then rewrites the attachment rows and records savedDraftId, so later
 * saves update the same row. onPostExecute closes the saving dialog, acts on the action string
 * from EditNmsSaveListener, broadcasts outbox and draft-box refreshes, and shows a toast.
 */
package com.evdazo.nms;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.Time;

import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.util.FileUtils;

final class EditNmsSaveTask extends AsyncTask {
    private EditNmsActivity activity;
    
    EditNmsSaveTask(final EditNmsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected final Object doInBackground(final Object... params) {
        // The action string is returned unchanged, so onPostExecute receives it as its result.
        final String action = (String) params[0];
        
        final Time now = new Time();
        now.setToNow();

        
        final ContentValues values = new ContentValues();
        values.put("msisdn", activity.msisdnField.getText().toString());
        values.put("subject", activity.subjectField.getText().toString());
        values.put("content", activity.contentField.getText().toString());
        
        // Local time as month/day hour:minute, for example 03/07 14:05, with no year.
        values.put("send_time", now.format("%m/%d %H:%M"));
        values.put("type", Integer.valueOf(2));
        values.put("read", "1");
        values.put("origin_id", activity.forwardId);
        // comments_id is written only when there is a forwarded message to take it from.
        if (activity.forwardMessage != null) {
            values.put("comments_id", activity.forwardMessage.commentsId);
        }
        // Updates an existing row when editing a draft or after an earlier save (savedDraftId
        // non-zero). Otherwise it inserts, so a sent message edited stays as it was.
        if (activity.action == R.string.ACTION_DRAFTEDIT || activity.savedDraftId != 0) {
            // A positive savedDraftId is the id from an earlier save and takes priority over
            // messageId.
            if (activity.savedDraftId > 0) {
                activity.sentMessageId = activity.savedDraftId;
                values.put("_id", String.valueOf(activity.savedDraftId));
                activity.messageDb.updateByValues(values);
            } else {
                activity.sentMessageId = activity.messageId;
                values.put("_id", String.valueOf(activity.messageId));
                activity.messageDb.updateByValues(values);
            }
            
        } else {
            // insertRow returns the new row id, which names the draft folder and links the
            // attachment rows below.
            activity.sentMessageId = activity.messageDb.insertRow(values);
        }
        
        // The row with messageId and its moDir folder are removed only after the new row is
        // written.
        if (activity.deleteDraftAfterSend) {
            activity.messageDb.deleteById(activity.messageId);
            new FileUtils().deleteFolder(AppPaths.moDir + activity.messageId);
        }
        // The message database is closed here. The steps below use only the file system and
        // attachmentDb.
        activity.messageDb.close();
        
        final FileUtils fileUtils = new FileUtils();
        // Files staged in moDir/TEMP/ go to draftDir plus the row id, for example draftDir + "42/"
        // for row 42.
        final String sourceFolder = AppPaths.moDir + "TEMP/";
        final String destFolder = AppPaths.draftDir + activity.sentMessageId + "/";
        fileUtils.copyFolder(sourceFolder, destFolder);
        // A forward also copies the original message's moDir folder into the same draft folder.
        if (activity.action == R.string.ACTION_FORWARD) {
        	fileUtils.copyFolder(AppPaths.moDir + activity.messageId + "/", destFolder);
        }
        
        if (activity.attachments != null && activity.attachments.size() > 0) {
            // Old attachment rows are removed before reinserting: by messageId for a draft edit,
            // or by savedDraftId after an earlier save. With no attachments, this whole block is
            // skipped and old rows stay.
            if (activity.action == R.string.ACTION_DRAFTEDIT) {
                activity.attachmentDb.deleteById(activity.messageId);
            } else {
                if (activity.savedDraftId > 0) {
                    activity.attachmentDb.deleteById(activity.savedDraftId);
                }
            }
            

            // One ContentValues object is reused. All seven keys are overwritten on each pass, so
            // no value carries over between attachments.
            final ContentValues attachmentValues = new ContentValues();
            for (int i = 0; i < activity.attachments.size(); i++) {
                attachmentValues.put("type", Integer.valueOf(0));
                attachmentValues.put("name", ((Attachment) activity.attachments.get(i)).name);
                attachmentValues.put("display_name", ((Attachment) activity.attachments.get(i)).displayName);
                attachmentValues.put("uri", ((Attachment) activity.attachments.get(i)).uri);
                // real_path points into the draft folder the files were just copied to.
                attachmentValues.put("real_path", destFolder + ((Attachment) activity.attachments.get(i)).name);
                attachmentValues.put("last_path_segment", ((Attachment) activity.attachments.get(i)).lastPathSegment);
                attachmentValues.put("nms_id", Long.valueOf(activity.sentMessageId));
                activity.attachmentDb.insertRow(attachmentValues);
            }
            activity.attachmentDb.close();
        }
        
        // After the first save of a non-draft message, savedDraftId holds the inserted id. The
        // next save then takes the update branch instead of inserting a second row.
        if (activity.action != R.string.ACTION_DRAFTEDIT && activity.savedDraftId == 0) {
            activity.savedDraftId = (int) activity.sentMessageId;
        }
        
        return action;
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute(result);
        activity.savingDialog.dismiss();
        // "exit" and "index" both finish the activity, and "backdraft" returns to
        // NmsContainerActivity, clearing activities above it. Any other action keeps the editor
        // open. The broadcasts and toast run in every case.
        if (((String) result).equals("exit")) {
            activity.finish();
        } else if (((String) result).equals("index")) {
            activity.finish();
        } else if (((String) result).equals("backdraft")) {
            final Intent intent = new Intent();
            intent.setClass(activity, NmsContainerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        final NavigationBroadcaster navigationBroadcaster = new NavigationBroadcaster(activity);
        navigationBroadcaster.sendOutBoxAction();
        navigationBroadcaster.sendDraftBoxAction();
        activity.showToast("已保存草稿!");
        
    }
}
