/*
 * Asks the server whether the SIM's user is registered and stores the outcome in UserPreferences.
 * doInBackground sends the stored SIM_ID as the Imsi header. onPostExecute saves the user info and
 * client status 4 on a registered reply, and otherwise writes default PID and domain values.
 */
package com.evdazo.nms.sync;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.response.RegisterResponse;

public final class UserSyncTask extends AsyncTask
{
	private Context context;
	private UserPreferences prefs;

	public UserSyncTask(Context context)
	{
		this.context = context;
		prefs = new UserPreferences(context);
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		String userImsi = prefs.getString("SIM_ID");		
		RegisterResponse response = new RegisterResponse();
		ContentValues headers = new ContentValues();
		headers.put("Imsi", userImsi);
		
		try{
			response = (RegisterResponse) response.request(
					"http://203.0.113.10:80/Client/UserSync.aspx", headers);
		}catch(Exception e){
			e.printStackTrace();
		}
		// If request throws, the fresh RegisterResponse is returned, and onPostExecute judges it
		// by isSuccess and isRegistered.
		return response;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		RegisterResponse response = (RegisterResponse) result;
		if(response.isSuccess() && response.isRegistered()){
			// 存储UserInfo
			prefs.saveUserInfo(response.getUserInfo());
			prefs.saveClientStatus(4);
			Log.d("9588","用户同步完成");
		}else{
			// 设定默认值
			prefs.putValue("USER_PID_PREFERENCE",
					"0731");
			prefs.putValue("USER_NMSDOMAIN_PREFERENCE",
					"hn.relay.example");
			Log.d("9588","用户同步失败");
			
			
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
}
