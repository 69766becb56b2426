/*
 * Checks the server for a newer client in the background and applies the reply on the UI thread.
 * execute must receive the current version as an Integer and the IMSI as a String, in that order.
 * They are posted with the platform, test flag and stored pid. A successful reply with a non-empty
 * url opens a dialog offering the update. The reply's pid and NMS domain are saved when they
 * differ from the stored values.
 */
package com.evdazo.nms.sync;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.response.BaseResponse;
import com.evdazo.nms.response.ServerInfoResponse;

public class UpdateCheckTask extends AsyncTask
{
	Context context;

	public UpdateCheckTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return requestUpdate(params);
	}

	private BaseResponse requestUpdate(Object... params)
	{
		int currentVersion = (Integer) params[0];
		String imsi = (String) params[1];

		ServerInfoResponse response = new ServerInfoResponse();

		ContentValues info = new ContentValues();
		info.put("Imsi", imsi);
		info.put("Version", currentVersion);
		info.put("Platform", "Android");
		info.put("TestFlag", false);
		info.put("Pid", new UserPreferences(context).loadUserInfo().getPid());

		try
		{
			// If the request throws, the empty response created above is returned, and
			// handleResult decides by its isSuccess.
			response = (ServerInfoResponse) response.request("http://203.0.113.10:80/Client/ClientUpdate.aspx", info);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return response;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		handleResult((BaseResponse) result);
	}

	protected void handleResult(BaseResponse response)
	{
		final ServerInfoResponse serverInfoResponse = (ServerInfoResponse) response;		
		if (serverInfoResponse.isSuccess())
		{
			if (serverInfoResponse.getUrl() != null
					&& !"".equals(serverInfoResponse.getUrl()))
			{
				final String updateUrl = serverInfoResponse.getUrl();
				new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("已有新版本,是否要更新?")
					.setPositiveButton("立即更新", new UpdateNowListener(this, updateUrl))
					.setNegativeButton("暂不更新", new UpdateLaterListener(this))
					.show();
			}
			UserPreferences userPrefs = new UserPreferences(context);
			// getPid and getNmsDomain are dereferenced, so a successful reply must carry both
			// values.
			if(!serverInfoResponse.getPid().equals(userPrefs.getString("USER_PID_PREFERENCE"))){
				userPrefs.putValue("USER_PID_PREFERENCE", serverInfoResponse.getPid());
			}
			if(!serverInfoResponse.getNmsDomain().equals(userPrefs.getString("USER_NMSDOMAIN_PREFERENCE"))){
				userPrefs.putValue("USER_NMSDOMAIN_PREFERENCE", serverInfoResponse.getNmsDomain());
			}
		} else
		{
			Log.d("9588", "Client update check failed.");
		}
	}

}
