/*
 * Loads the comment list for one message in the background, then starts loading the commenters'
 * head info. onPreExecute shows the activity's progress dialog and resets activity.comments.
 * doInBackground sends a query built from activity fields through CommentListParser. onPostExecute
 * dismisses the dialog and stores the parsed entries; on success it notifies the handler and
 * launches a HeadInfoTask keyed by commenter msisdn. All three steps read and write fields of
 * NmsCommentActivity, so they work on that activity's shared state.
 */
package com.evdazo.nms;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.evdazo.nms.sync.HeadInfoTask;

import java.util.ArrayList;

final class CommentLoadTask extends AsyncTask{
    private NmsCommentActivity activity;
    CommentLoadTask(NmsCommentActivity activity){
        this.activity = activity;
    }
    private CommentListParser queryComments(){
        CommentListParser parser = new CommentListParser(activity);
        ContentValues query = new ContentValues();
        // A null imsi is sent as the literal UNKNOWN, so the Imsi key is always present in the
        // query.
        query.put("Imsi", (activity.imsi != null ? activity.imsi : "UNKNOWN"));
        query.put("NmsId", activity.nmsId);
        query.put("CommentType", "0");
        query.put("CommentsId", activity.commentsId);
        try {
            // On any exception, the unfilled parser created above is returned, so onPostExecute
            // still receives a parser and its isSuccess result decides what follows.
            parser = (CommentListParser) parser.request("http://203.0.113.10:80/Client/CommentsQuery.aspx", query); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parser;
    }
    @Override
    protected Object doInBackground(Object... params) {
        return queryComments();
    }
    @Override
    protected void onPostExecute(Object result) {
        activity.progressDialog.dismiss();//dismiss the progress dialog
        
        CommentListParser parser = (CommentListParser) result;
        activity.comments = parser.entries;
        if (parser.isSuccess()) {
            activity.handler.sendMessage(activity.handler.obtainMessage());//notify the handler
            // collect the head info stored locally for each commenter
            ContentValues heads = new ContentValues();
            // Builds one entry per distinct msisdn, and the containsKey check skips repeats. For
            // example, comments from A, B, A give two keys. A missing local head file id is stored
            // as an empty string.
            for(int i=0;i<activity.comments.size();i++)
                if(!heads.containsKey(activity.comments.get(i).getMsisdn())){
                    String fileId=activity.commentDatabase.getHeadFileId(activity.comments.get(i).getMsisdn());
                    heads.put(activity.comments.get(i).getMsisdn(),
                            fileId == null ? "" : fileId);
                }
            
            // The task is stored on the activity rather than in a local variable, then run with
            // the map from msisdn to file id.
            activity.loadTask = new HeadInfoTask(activity.context);
            activity.loadTask.execute(heads);
            
        }
     
    }
    @Override
    protected void onPreExecute() {
        activity.progressDialog.show();
        activity.comments = new ArrayList();

    }
    
    

}
