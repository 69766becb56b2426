/*
 * Sends the view log for NmsViewActivity at most once per calendar day, off the main thread. It
 * compares today's formatDay string with the date stored in shared preferences. On a new day it
 * stores today first, then runs ViewLogSendThread within the task's own background thread.
 */
package com.evdazo.nms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.evdazo.nms.sync.ViewLogSendThread;

import java.util.Date;

final class ViewLogTask extends AsyncTask{

    private NmsViewActivity activity;
    ViewLogTask(NmsViewActivity activity){
        this.activity = activity;
    }
    @Override
    protected Object doInBackground(Object... params) {
        try {
            SharedPreferences settings = activity.getSharedPreferences("com.evdazo.nms_preferences",
                    Context.MODE_PRIVATE);
            Date today = new Date(System.currentTimeMillis());
            String day = NmsViewActivity.formatDay(today);
            String lastDay = settings.getString("nmsv_view_log_date", "");
            if (!day.equalsIgnoreCase(lastDay)) {
                // record today
                settings.edit().putString("nmsv_view_log_date", day).commit();
                ViewLogSendThread sender = new ViewLogSendThread(activity);
                // Calling run() rather than start() executes the send synchronously inside
                // doInBackground.
                sender.run();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected void onPostExecute(Object result) {
       
    }
    @Override
    protected void onPreExecute() {
        
    }
    
    
}
