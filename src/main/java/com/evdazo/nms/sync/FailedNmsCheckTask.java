/*
 * Runs on a timer to fetch the notifications the server still holds for this subscriber, and
 * stores each one not already on the device. The constructor reads the subscriber id once. Each
 * run, or a direct call to check, queries the server with that id and wraps every returned string
 * as a message. It then looks each message up by its built url and inserts and announces only
 * those with no match.
 */
package com.evdazo.nms.sync;

import android.app.Service;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.MailPoster;
import com.evdazo.nms.mail.NmsClient;
import com.evdazo.nms.mail.NmsQueryResult;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.HttpUtils;
import com.evdazo.nms.util.StringUtils;

import java.util.TimerTask;

//失败网信检查任务(补偿机制)
public final class FailedNmsCheckTask extends TimerTask 			
{
	private Service service = null;	
	private long insertedId;
	private String imsi = "";
	
	public FailedNmsCheckTask(Service service)
	{
		this.service = service;
		// Read once here, so a SIM change after construction is not seen by later runs.
		this.imsi = ((TelephonyManager) this.service.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();		
	}

	public final void run()
	{
		check();
	}

	/**
	 * Asks the server for the notifications queued for this imsi and imports the new ones. False
	 * when the server did not answer.
	 */
	public final boolean check()
	{
		NmsClient nmsClient = new NmsClient(this.service, imsi);
		NmsQueryResult nmsQueryResult = nmsClient.queryNms(HttpUtils.serverUrl("http://203.0.113.10:80/Client/FailNmsCheck.aspx"));	
		
		if(nmsQueryResult != null && nmsQueryResult.netMessages != null )
		{			
			for(int i = 0; i < nmsQueryResult.netMessages.size(); i++)
			{
				NmsMessage mail = MailPoster.createMail("网信信息中心",(String) nmsQueryResult.netMessages.get(i));
				NmsMessageDatabase messageDb = new NmsMessageDatabase(this.service);				
				Cursor cursor = messageDb.queryByColumn("url", StringUtils.buildMessageUrl(mail.content));				
				// A null cursor falls to the else branch and is logged as existing, so nothing is
				// inserted for it.
				if(cursor != null && cursor.getCount() <= 0)
				{
					insertedId = messageDb.insertMessage(mail);
					// insertMessage returning 0 or less means no row id, so no notice is raised
					// for that message.
					if(insertedId > 0)
					{
						mail.id = (int)insertedId;
						MailPoster poster = new MailPoster(this.service, mail);
						poster.notifyNewMail(this.service, mail);
					}				
				}else
				{
					Log.d("9588", "nms exsit : " + mail.content);
				}
				if (cursor != null)
					cursor.close();
				messageDb.close();
			}		
		}
		return nmsQueryResult != null;
	}	
}
