/*
 * Periodically downloads and unpacks messages whose packages have not been fetched yet. init
 * creates the single instance with the service, and getInstance hands it out. run, called by a
 * Timer, decides from storage and network state whether to call processPending. processPending
 * reads the matching rows, downloads each package through PackageExtractor, counts failures in
 * download_count and fills each row from its package's NMSInfo.xml. It broadcasts NEW_NMS when a
 * row is given up or filled.
 */
package com.evdazo.nms.sync;

import android.database.Cursor;
import android.text.format.Time;

import com.evdazo.nms.NmsService;
import com.evdazo.nms.AppPaths;
import com.evdazo.nms.ZstActivity;
import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.MailPoster;
import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.mail.PackageExtractor;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.ApnHelper;
import com.evdazo.nms.util.StringUtils;
import com.evdazo.nms.util.XmlUtils;

import java.util.TimerTask;

import org.w3c.dom.Document;

public final class PendingDownloadTask extends TimerTask{
	/**
	 * Stays null until init is called, so getInstance returns null before then.
	 */
	private static PendingDownloadTask instance = null;
	/**
	 * Static because processPending is static and reads the service from here.
	 */
	private static NmsService service = null;
	public final Object lock = new Object();
	private int status = 0;
	private ApnHelper apnHelper;
	private PendingDownloadTask(NmsService service){
		this.service = service;
		apnHelper = new ApnHelper(this.service);
	}
	public static PendingDownloadTask getInstance(){
		return instance;
	}
	public static void init(NmsService service){
		// Later calls keep the first instance and ignore the service passed in.
		if(instance == null){
			instance = new PendingDownloadTask(service);
		}
	}
	@Override
	public void run() {
		// When storage is ready, rows are processed only if the preferred APN type, in lower case,
		// starts with ApnHelper.ctwapPrefix or the device model starts with "EG"; when it is not
		// ready, they are processed on every run.
		if(AppPaths.storageReady){
			if((apnHelper.getPreferredApnType() != null && apnHelper.getPreferredApnType().toLowerCase().startsWith(ApnHelper.ctwapPrefix)) 
					|| ZstActivity.getDeviceModel().startsWith("EG")) {
				processPending();
			}
		}else{
			processPending();
		}

	}
	
	private static void processPending(){
		NmsMessage pending = new NmsMessage();
		Cursor cursor = null;
		if(service == null){
			return;
		}
		NmsMessageDatabase db = new NmsMessageDatabase(service);
		try{
		    // Selects rows of type 0 whose status equals one of the bound values, 1 or 0.
		    cursor = db.queryRows("type=? and (status=? or status=?) ", 
		    		new String[]{String.valueOf(0), String.valueOf(1), 
		    		String.valueOf(0)});
            
		    if(cursor != null){
		        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
		                .moveToNext()){
			        int columnIndex;
			        columnIndex = cursor.getColumnIndexOrThrow("read");
	                pending = new NmsMessage();
	                pending.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));	
	                pending.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
	                pending.msisdn = cursor.getString(cursor.getColumnIndexOrThrow("msisdn"));
	                pending.subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
	                pending.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
		            pending.nmsId = cursor.getString(cursor.getColumnIndexOrThrow("nms_id"));
		            pending.actualUserId = cursor.getString(cursor.getColumnIndexOrThrow("actual_user_iD"));
			        pending.fromUserId = cursor.getString(cursor.getColumnIndexOrThrow("from_user_id"));
			        pending.fromUserName = cursor.getString(cursor.getColumnIndexOrThrow("from_user_name"));
			        pending.sendTime = cursor.getString(cursor.getColumnIndexOrThrow("send_time"));	
			        Time time = new Time();
			        time.setToNow();
			        // The stored receive_date is reformatted against the current time for display.
			        pending.receiveDate = StringUtils.formatDisplayTime(time, cursor.getString(cursor.getColumnIndexOrThrow("receive_date")));
			        // Any read value other than null or "0" counts as read.
			        if (cursor.getString(columnIndex) != null && !cursor.getString(columnIndex).equals("0")) {
						pending.read = true;
					} else {
						pending.read = false;
					}
			        pending.downloadCount = cursor.getInt(cursor.getColumnIndexOrThrow("download_count"));
			        pending.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
			        pending.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
			        
			        long id = pending.id;
		            
		            String zipPath = AppPaths.mtDir + id + ".zip";
		        	// The package is fetched from the stored url with an Encoding parameter
		        	// appended and saved as <mtDir><id>.zip; the XML below is then read from the
		        	// <mtDir><id> folder.
		        	boolean downloadOK = PackageExtractor.extractPackage(pending.url+"&Encoding=utf-8", zipPath);
		        	if(!downloadOK){
		        		// Each failure adds one to download_count. When the stored count of 2
		        		// becomes 3, the row is marked status 3 and NEW_NMS is broadcast; in every
		        		// failure case the row is skipped for this run.
		        		db.updateColumnById(pending.id, "download_count", (pending.downloadCount + 1)+"");
		        		if(pending.downloadCount + 1 >= 3){
		        			db.updateColumnById(pending.id, "status", "3");
		        			new NavigationBroadcaster(service).sendAction("com.evdazo.NMS.ACTION.NEW_NMS");
		        		} 
		        		continue;
		        	}else{
		        		// Status 2 records a finished download before parsing starts.
		        		db.updateColumnById(pending.id, "status", "2");
		        	}

                    try {
                    	Document nmsDoc = XmlUtils.parseXmlFile(AppPaths.mtDir
    							+ id + "/NMSInfo.xml");
                    	// A missing or unparsable NMSInfo.xml marks status 7, but the metadata
                    	// update below still runs with the values read from the row.
                    	if(nmsDoc != null){
    						pending = MailPoster.fillFromXml(pending,nmsDoc);
    					}else{
    						db.updateColumnById(pending.id, "status", "7");
    					}
    				
    					db.updateMetaById(pending.id, pending.nmsId, pending.actualUserId, 
    		            pending.fromUserId, pending.fromUserName, pending.subject, 
    		            pending.sendTime, pending.iconType,
    		            pending.commentsId);
    		            db.close();
    		            new NavigationBroadcaster(service).sendAction("com.evdazo.NMS.ACTION.NEW_NMS");
                    	
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while filling or saving also marks status 7, and the loop
                        // moves on to the next row.
                        db.updateColumnById(pending.id, "status", "7");
                        
                        
                    }
		        }
		    }
		}catch (Exception e) {
			// 出错时放弃本轮处理
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
			// The cursor and the database are closed whether the loop finishes or stops on an
			// exception.
			db.close();
			
		}
	}
	public int getStatus(){
		return status;
	}
	
	/**
	 * Sets the value getStatus returns to 1; it starts at 0.
	 */
	public void markDone(){
		status = 1;
	}

}
