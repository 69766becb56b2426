/*
 * Uploads recorded page views to the server and clears the uploaded rows. run reads the log rows
 * before the current time and groups adjacent rows with the same nms_id into one Log element, with
 * a Page for each view. It wraps them in a Message with the SIM id and posts the XML through
 * postXml, which opens the connection with openConnection. Rows older than the same cutoff are
 * deleted only when the reply's Result reads true. The thread then closes the table and removes
 * its name from ThreadRegistry.
 */
package com.evdazo.nms.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.evdazo.nms.db.ViewLogTable;
import com.evdazo.nms.mail.ThreadRegistry;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.HttpUtils;
import com.evdazo.nms.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class ViewLogSendThread extends Thread
{
	private Context context;
	private FileUtils fileUtil = new FileUtils();
	private ViewLogTable logDb;
	private UserPreferences prefs;
	private String simId;
	
	public ViewLogSendThread(Context ct)
	{
		Log.i("9588", "NmsViewLogSendThread create");
		// A random prefix keeps thread names distinct, since run unregisters by this name.
		setName(StringUtils.randomString() + "_" + "NmsViewLogSendThread");
		
		this.context = ct;		
		this.logDb = new ViewLogTable(this.context);
		this.prefs = new UserPreferences(this.context);
		// Read once at construction and sent as the Imsi element.
		this.simId = this.prefs.getString("SIM_ID");
	} 
	
	/**
	 * Returns a POST connection with XML headers that has not sent anything yet, or null when the
	 * URL or setup fails.
	 */
	private static HttpURLConnection openConnection(String urlStr){
		HttpURLConnection conn = null;
		try{
			URL url = new URL(urlStr);
			conn = (HttpURLConnection)url.openConnection();			
			conn.setRequestProperty("content-type", "text/xml; charset=utf-8");
			conn.setRequestProperty("user-agent", "J2me/MIDP2.0");
			conn.setRequestProperty("accept-language", "zh-cn");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);										
			return conn;
		}catch (MalformedURLException e) {
			e.printStackTrace();		
		}catch (ProtocolException e) {
			e.printStackTrace();			
		}catch (IOException e) {
			e.printStackTrace();			
		}
		return conn;
	}

	private static Document postXml(String xml, String urlStr)
	{
		HttpURLConnection conn = null;
		Document document = null;				
		
		try
		{								
			conn = openConnection(urlStr);		
			if(xml != null && conn != null)
			{
				// The body is written in 2048-byte chunks, each flushed right away.
				byte[] readBytes = new byte[2048];				
			    int count = 0;			   
			    int i = 0;
			    long x = 200L;
			    
			    ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
			    while(true)
			    {
			    	count = bais.read(readBytes);
			        if (count <= 0)
			        	break;
			        conn.getOutputStream().write(readBytes, 0, count);
			        conn.getOutputStream().flush();
		
			        // After every 100 chunks, about 200 KB, the writer sleeps for x, which stays
			        // at 200 ms.
			        if(i > 0 && (i % 100) == 0)
			        {
			        	if(x > 1000L)
			        	{
			        		x = 1000L;
			        	}
			        	Thread.sleep(x);
			        }
			        ++i;
			    }
			    conn.getOutputStream().close();			    
			    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			    // Entity references in the reply are not expanded.
			    factory.setExpandEntityReferences(false);
			    DocumentBuilder builder = factory.newDocumentBuilder();	
				Document doc = builder.parse(conn.getInputStream());		
				doc.getDocumentElement().normalize();										
				document = doc;
			}		
		}				
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}		
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (FactoryConfigurationError e)
		{
			e.printStackTrace();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}	
		
		return document;
	}	
	
	public final void run()
	{
		try 
		{
			Log.i("9588", "NmsViewLogSendThread run");
			// The same cutoff bounds both the rows sent and the delete, so rows logged during the
			// upload are kept for the next run.
			Date cutoff = new Date(System.currentTimeMillis());
			Cursor cursor = this.logDb.queryBefore(cutoff);
			if(cursor != null){
				Log.i("9588", "log count: " + cursor.getCount());
				if(cursor.moveToFirst()){
					StringBuilder xmlBuilder = new StringBuilder();
					xmlBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
					xmlBuilder.append("<Message>");
					xmlBuilder.append("\t<Imsi>" + this.simId + "</Imsi>");
					// Only adjacent rows are merged, so rows of one id separated by another id
					// produce separate Log elements.
					String lastId = cursor.getString(cursor.getColumnIndex("nms_id"));
					xmlBuilder.append("<Log");
					xmlBuilder.append("\tId=\"" + cursor.getString(cursor.getColumnIndex("nms_id")) + "\"");
					xmlBuilder.append("\tDomain=\"" + TextUtils.htmlEncode(cursor.getString(cursor.getColumnIndex("domain"))) + "\">");
					xmlBuilder.append("\t<Page Url=\"" + TextUtils.htmlEncode(cursor.getString(cursor.getColumnIndex("url"))) + "\"");
					xmlBuilder.append("\tTime=\"" + cursor.getString(cursor.getColumnIndex("view_datetime")) + "\"/>");
					while(cursor.moveToNext()){
						// Example: ids A, A, B give a Log for A with two Pages, then the closing
						// tag and a Log for B with one Page, which is closed after the loop.
						if(lastId.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("nms_id")))){
							xmlBuilder.append("\t<Page Url=\"" + TextUtils.htmlEncode(cursor.getString(cursor.getColumnIndex("url"))) + "\"");
							xmlBuilder.append("\tTime=\"" + cursor.getString(cursor.getColumnIndex("view_datetime")) + "\"/>");
						}else{
							xmlBuilder.append("</Log>");
							lastId = cursor.getString(cursor.getColumnIndex("nms_id"));
							xmlBuilder.append("<Log");
							xmlBuilder.append("\tId=\"" + cursor.getString(cursor.getColumnIndex("nms_id")) + "\"");
							xmlBuilder.append("\tDomain=\"" + TextUtils.htmlEncode(cursor.getString(cursor.getColumnIndex("domain"))) + "\">");
							xmlBuilder.append("\t<Page Url=\"" + TextUtils.htmlEncode(cursor.getString(cursor.getColumnIndex("url"))) + "\"");
							xmlBuilder.append("\tTime=\"" + cursor.getString(cursor.getColumnIndex("view_datetime")) + "\"/>");
						}
					}					
					xmlBuilder.append("</Log>");
					xmlBuilder.append("</Message>");
					Log.d("9588", xmlBuilder.toString());
					
					Document doc = postXml(xmlBuilder.toString(), HttpUtils.serverUrl("http://203.0.113.10:80/Client/LogAdd.aspx"));
					if (doc != null)
					{
						Node resultNode = doc.getElementsByTagName("Result").item(0);					
						// The reply text is compared case-insensitively, so "True" also counts as
						// success.
						boolean isSuccess = resultNode.getFirstChild().getNodeValue().equalsIgnoreCase("true");
						if (isSuccess){
							try
							{
								Log.i("9588", "deleteNmsViewLog: ");
								String dateStr = ViewLogTable.formatDateTime(cutoff);
								SQLiteDatabase db = this.logDb.getWritableDatabase();
								// On a failed or missing reply nothing is deleted, and the same
								// rows are sent again on the next run.
								db.execSQL("delete from nmsviewlog_table where view_datetime<'" + dateStr + "'");
								db.close();
							} catch (SQLException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				// A null cursor skips the upload entirely; otherwise the cursor is closed whether
				// or not it had rows.
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
		} catch (DOMException e) 
		{
			e.printStackTrace();
		}
		// Runs even after a caught DOMException, so the table is closed and the name unregistered
		// on that path too.
		try
		{
			this.logDb.close();
			ThreadRegistry.unregister(Thread.currentThread().getName());		
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}

}
