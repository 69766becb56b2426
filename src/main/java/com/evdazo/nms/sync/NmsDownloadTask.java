/*
 * Downloads and unpacks one received message in the background and records the outcome.
 * doInBackground takes the first message passed to execute and marks it as downloading. It
 * notifies the main view, extracts the package into the mt folder, and reads NMSInfo.xml to fill
 * and save the message's metadata. The final status is always written to the table. onPostExecute
 * then broadcasts NEW_NMS on success or on failure status 3 or 7, and shows a toast for those
 * failures.
 */
package com.evdazo.nms.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evdazo.nms.AppPaths;
import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.MailPoster;
import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.mail.PackageExtractor;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.XmlUtils;

import org.w3c.dom.Document;

public class NmsDownloadTask extends AsyncTask
{
	private Context context;
	private NmsMessageDatabase nmsDb;
	private NmsMessage nms;
	
	public NmsDownloadTask(Context ct)
	{
		this.context = ct;		
		this.nmsDb = new NmsMessageDatabase(this.context);
	} 
	
	protected void onPreExecute() {
		super.onPreExecute();		
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		 return downloadNms((NmsMessage[])params);
	}
	
	private NmsMessage downloadNms(NmsMessage...nmsArr)
	{
		Log.d("9588", "downLoadTask doInBackground..");
		// Only the first element is used; calling execute with no arguments throws here.
		this.nms = nmsArr[0];
		
		this.nms.status = 1; //下载中
		this.nms.downloadCount = this.nms.downloadCount + 1;		
		
		NavigationBroadcaster navigationBroadcaster = new NavigationBroadcaster(this.context);
		navigationBroadcaster.sendMainAction();
		
		String nmsMtFile = AppPaths.mtDir + this.nms.id + ".zip";
		boolean extracted = PackageExtractor.extractPackage(this.nms.url + "&Encoding=utf-8", nmsMtFile);
		if (extracted)
		{
			this.nms.status = 2; //下载完成
			Document doc;
			try
			{
				doc = XmlUtils.parseXmlFile(AppPaths.mtDir + this.nms.id + "/NMSInfo.xml");
				if(doc != null)
				{	
					this.nms = MailPoster.fillFromXml(this.nms, doc);				
					this.nmsDb.updateMetaById(this.nms.id, this.nms.nmsId, this.nms.actualUserId, this.nms.fromUserId, this.nms.fromUserName, this.nms.subject, this.nms.sendTime, this.nms.iconType, this.nms.commentsId);
					this.nmsDb.close();
				}else
				{
					this.nms.status = 7; //网信meta文件丢失
				}			
			} catch (Exception ex)
			{
				ex.printStackTrace();
				this.nms.status = 7; //网信meta文件无法读取
			}						
		} else
		{
			// The third failed attempt gives status 3; a count of 1 or 2 leaves status 1, so the
			// message stays marked as downloading for another try.
			if (this.nms.downloadCount >= 3){
				this.nms.status = 3; //下载失败
			}
			else {
				this.nms.status = 1;				
			}
		}		
		
		this.nmsDb.updateColumnById(this.nms.id, "status", String.valueOf(this.nms.status));
		this.nmsDb.close();
		
		return this.nms;
	}
	
	protected void onDownloaded(NmsMessage nms)
	{
		if(nms != null)
		{
			// Status 1, a download still to retry, sends no broadcast and no toast.
			if(nms.status == 2)
			{			
				NavigationBroadcaster nb = new NavigationBroadcaster(this.context);
				nb.sendAction("com.evdazo.NMS.ACTION.NEW_NMS");
			}else if(nms.status == 7 || nms.status == 3)
			{
				Toast.makeText(context, "网信接收失败，请检查网络设置", Toast.LENGTH_SHORT).show();
				NavigationBroadcaster nb = new NavigationBroadcaster(this.context);
				nb.sendAction("com.evdazo.NMS.ACTION.NEW_NMS"); 
			}
		}		
	}
	
	protected void onPostExecute(Object nms)
	{
		onDownloaded((NmsMessage)nms);
	}	
}
