/*
 * Fetches user profiles from the server on a background thread and stores them locally. The first
 * execute argument, a ContentValues, is kept in params, where UserInfoRequest reads it to build
 * the request body. On success, onPostExecute saves the parsed profiles through UserInfoCache and
 * broadcasts them in a LOAD_USER_INFO_DONE intent.
 */
package com.evdazo.nms.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.mail.UserInfoCache;

import java.util.ArrayList;

public final class HeadInfoTask extends AsyncTask {
    private Context context;
    private ArrayList userInfos = new ArrayList();
    private UserInfoCache userCache;
    /**
     * Package-visible so that UserInfoRequest.buildXml can read it; doInBackground sets it before
     * the request is built.
     */
    ContentValues params = new ContentValues();

    public HeadInfoTask(Context context) {

        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        this.params = (ContentValues) params[0];

        UserInfoRequest response = new UserInfoRequest(this);

        try {
            response = (UserInfoRequest) response.request(
                    "http://203.0.113.10:80/Client/HeadQuery.aspx", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If request throws, the original UserInfoRequest is returned, so onPostExecute still gets
        // an object and decides by isSuccess.
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        UserInfoRequest response = (UserInfoRequest) result;

        userInfos = response.userInfos;

        if (response.isSuccess()) {
            // 存储userInfo到数据库
            userCache = new UserInfoCache(context);

            userCache.saveUserInfos(userInfos);
            userCache.close();

            Intent intent = new Intent("com.evdazo.nms.ACTION.LOAD_USER_INFO_DONE");
            intent.putExtra("list", userInfos);

            new NavigationBroadcaster(context).sendIntent(intent);
        }
    }
}
