package com.evdazo.nms.mail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.evdazo.nms.AppPaths;
import com.evdazo.nms.PersonalHobbyActivity;
import com.evdazo.nms.R;
import com.evdazo.nms.ZstActivity;
import com.evdazo.nms.db.AttachmentTable;
import com.evdazo.nms.sync.NmsDownloadTask;
import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.ApnHelper;
import com.evdazo.nms.util.NumberChecker;
import com.evdazo.nms.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.w3c.dom.Document;

public final class MailPoster implements Serializable {

	private Context context;
	public NmsMessage mail;
	private Vector attachments;
	private List records;
	private AttachmentTable store;
	public int status;

	public MailPoster(Context ctx, NmsMessage nmsmail) {
		attachments = new Vector();
		records = new ArrayList();
		this.status = 2;
		mail = nmsmail;
		context = ctx;

	}

	public static NmsMessage fillFromXml(NmsMessage nmsmail, Document message_doc) {
		if (message_doc != null) {
			nmsmail.nmsId = message_doc.getElementsByTagName("MailID").item(0)
					.getFirstChild().getNodeValue();
			nmsmail.actualUserId = message_doc.getElementsByTagName("ActualUserID")
					.item(0).getFirstChild().getNodeValue();
			nmsmail.fromUserId = message_doc.getElementsByTagName("FromUserID")
					.item(0).getFirstChild().getNodeValue();
			nmsmail.fromUserName = message_doc.getElementsByTagName("FromUserName")
					.item(0).getFirstChild().getNodeValue();

			String subject = message_doc.getElementsByTagName("Subject")
					.item(0).getFirstChild().getNodeValue();
			if (subject.startsWith(nmsmail.fromUserId) && subject.length() > 12)
				subject = subject.substring(12);

			nmsmail.subject = subject;

			nmsmail.sendTime = message_doc.getElementsByTagName("SendTime").item(0)
					.getFirstChild().getNodeValue();
			if (message_doc.getElementsByTagName("IconType").item(0) != null
					&& message_doc.getElementsByTagName("IconType").item(0).getFirstChild() != null
					&& !message_doc.getElementsByTagName("IconType").item(0)
							.getFirstChild().getNodeValue().equals(""))
				nmsmail.iconType = message_doc.getElementsByTagName("IconType")
						.item(0).getFirstChild().getNodeValue();
			else
				nmsmail.iconType = "0";
			nmsmail.commentsId = message_doc.getElementsByTagName("CommentsID").item(0)
					.getFirstChild().getNodeValue();
		}
		return nmsmail;
	}

	public static NmsMessage createMail(String src, String content) {
		NmsMessage nmsmail = null;
		if ((content != null) && (!"".equals(content))) {
			Time now = new Time();
			now.setToNow();
			String curTime = now.format("%m/%d %H:%M");

			nmsmail = new NmsMessage();
			NumberChecker checker;
			nmsmail.msisdn = src;
			nmsmail.subject = StringUtils.extractTextBeforeUrl(content);
			nmsmail.receiveDate = curTime;
			nmsmail.content = content;
			String pos_number = content.length() < 11 ? content : content.substring(0, 11);
			checker = new NumberChecker(pos_number);
			if (checker.isValid())
				nmsmail.msisdn = pos_number;
			else
				nmsmail.msisdn = "";

			nmsmail.url = StringUtils.buildMessageUrl(nmsmail.content);
			nmsmail.nmsUrlId = StringUtils.extractWid(nmsmail.content);

		}
		return nmsmail;
	}

	private boolean isAttachmentsTooLarge() {
		boolean flag = false;
		try {
			store = new AttachmentTable(context);
			records = store.queryByNmsId(String.valueOf(mail.id));
			int i;
			attachments.clear();
			if (records != null && records.size() > 0) {
				for (i = 0; i < records.size(); i++) {

					String path = ((Attachment) records.get(i)).filePath;
					if (!path.equals("")) {
						File tmpfile = new File(path);
						if (tmpfile.exists()) {
							CacheSlot attmt = new CacheSlot(this);
								attmt.key = path.substring(path
										.lastIndexOf("/") + 1);
								attmt.file = tmpfile;
							attachments.add(attmt);
						}
					}
				}
			}

			if (attachments != null) {
				long allsize = 0;
				for (i = 0; i < attachments.size(); i++) {
					if (((CacheSlot) attachments.get(i)).file.exists())
						allsize += ((CacheSlot) attachments.get(i)).file.length();

				}
				// more than 5 MB of attachments in total
				if (allsize / 1024L > 5120L)
					flag = true;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		} finally {
			if (store != null)
				store.close();
		}
		return flag;
	}

	private static boolean pipeStream(BufferedInputStream inputStream,
			HttpURLConnection conn) {
		boolean flag = false;

		if (inputStream == null || conn == null)
			return false;
		try {
			byte buffer[] = new byte[2048];
			int i = 0;
			long sleep = 200L;
			do {
				int count = inputStream.read(buffer);
				if (count <= 0)
					break;
				conn.getOutputStream().write(buffer, 0, count);
				conn.getOutputStream().flush();
				if (i > 0 && i % 100 == 0) {
					if (sleep > 1000L)
						sleep = 1000L;
					Thread.sleep(sleep);
				}
				i++;
			} while (true);
			conn.getOutputStream().close();
			flag = true;
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	private int getVersionCode() {
		int versioncode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (NameNotFoundException ex) {
			Log.e("9588", ex.toString());
		}

		return versioncode;
	}

	// Escapes text placed inside XML element content.
	private static String escapeXml(String text) {
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private BufferedInputStream buildMailZip(String cachePath) {

		BufferedInputStream bis = null;
		StringBuffer xmlContent = new StringBuffer("");
		try {
			ZipOutputStream zipOut = null;
			FileInputStream fis = null;
			File zipFile = new File((new StringBuilder())
					.append(cachePath)
					.append("nms.zip").toString());
			if (zipFile.exists())
				zipFile.delete();
			xmlContent.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			xmlContent.append("<Message>\r\n");
			xmlContent.append((new StringBuilder("\t<ToUserID>")).append(
					mail.actualUserId).append("</ToUserID>\r\n").toString());
			xmlContent.append("\t<CCUserID></CCUserID>\r\n");

			xmlContent.append((new StringBuilder("\t<Subject>")).append(
					escapeXml(mail.subject)).append("</Subject>\r\n").toString());
			xmlContent.append((new StringBuilder(
					"\t<MailContent>"))
					.append(escapeXml(mail.content)).append("</MailContent>\r\n")
					.toString());
			if (!mail.sendTime.equals("")) {
				xmlContent.append((new StringBuilder("\t<SendTime>"))
						.append(mail.sendTime)
						.append("</SendTime>\r\n").toString());
			} else {
				StringBuffer sendtime;
				Date today;
				sendtime = new StringBuffer("");
				today = new Date();
				xmlContent
						.append((new StringBuilder("\t<SendTime>"))
								.append(sendtime.append(
										new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.format(today)).toString())
								.append("</SendTime>\r\n")
								.toString());
			}
			xmlContent.append((new StringBuilder("\t<OriNMSID>")).append(
					mail.originId).append("</OriNMSID>\r\n").toString());

			xmlContent.append((new StringBuilder("\t<CommentsID>")).append(
					mail.commentsId).append("</CommentsID>\r\n").toString());

			xmlContent.append((new StringBuilder(
					"\t<ClientVersion>")).append(getVersionCode()).append(
					"</ClientVersion>\r\n").toString());
			xmlContent.append((new StringBuilder("\t<IconType>")).append(
					mail.iconType).append("</IconType>\r\n").toString());
			if (attachments != null && attachments.size() > 0) {
				xmlContent.append("\t<Attachments>\r\n");
				for (int i = 0; i < attachments.size(); i++) {
					xmlContent.append((new StringBuilder(
							"\t\t<Attachment Name=\""))
							.append(TextUtils.htmlEncode(((CacheSlot) attachments.elementAt(i)).key))
							.append("\">").toString());

					xmlContent.append("</Attachment>\r\n");
				}

				xmlContent.append("\t</Attachments>\r\n");
			}
			
			xmlContent.append((new StringBuilder(
			"\t<SIM>")).append(
					getSubscriberId2()).append(
			"</SIM>\r\n").toString());
			xmlContent.append((new StringBuilder(
			"\t<IMEI>")).append(
					((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()).append(
			"</IMEI>\r\n").toString());
			xmlContent.append("</Message>");

			File xmlFile = new File((new StringBuilder())
					.append(cachePath).append("nms.xml")
					.toString());
			if (xmlFile.exists()) {
				xmlFile.delete();
				xmlFile.createNewFile();
			} else {
				xmlFile.createNewFile();
			}
			OutputStreamWriter xml_os = new OutputStreamWriter(
					new FileOutputStream(xmlFile), "UTF-8");
			xml_os.write(xmlContent.toString());
			xml_os.flush();
			xml_os.close();
			zipOut = new ZipOutputStream(new FileOutputStream(
					new File((new StringBuilder()).append(cachePath)
							.append("nms.zip").toString())));
			// Entry names are written in GBK, so the encoding is set before the first entry.
			zipOut.setEncoding("gbk");
			byte buffer[] = new byte[512];
			int length;
			zipOut.putNextEntry(new ZipEntry(xmlFile.getName()));
			fis = new FileInputStream(xmlFile);
			while ((length = fis.read(buffer)) != -1)
				zipOut.write(buffer, 0, length);
			if (attachments != null && attachments.size() > 0) {
				File tmpfile = null;
				for (int i = 0; i < attachments.size(); i++) {
					zipOut
							.putNextEntry(new ZipEntry(
									((CacheSlot) attachments.elementAt(i)).file
											.getName()));
					tmpfile = ((CacheSlot) attachments.elementAt(i)).file;
					String path = tmpfile.toString();
					fis.close();
					fis = new FileInputStream(path);
					while ((length = fis.read(buffer)) != -1)
						zipOut.write(buffer, 0, length);

				}

			}
			fis.close();
			zipOut.finish();
			zipOut.close();
			xmlFile = new File((new StringBuilder()).append(cachePath)
					.append("nms.xml").toString());
			bis = openFileStream((new StringBuilder(String
					.valueOf(cachePath))).append("nms.zip").toString());
		} catch (Exception e) {
			Log.e("9588", e.toString());
		}
		return bis;
	}

	private static BufferedInputStream openFileStream(String filePath) {
		BufferedInputStream inStream = null;
		try {
			File file = new File(filePath);
			if (filePath != null && !filePath.equals(""))
				inStream = new BufferedInputStream(new FileInputStream(file));
		} catch (Exception e) {
			inStream = null;
			e.printStackTrace();
		}
		return inStream;
	}
	
	private String getSubscriberId2() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sim = tm.getSubscriberId();
		return sim;
	}

	public final NmsResponse send( String cachePath) {
		NmsResponse nmsResp = null;
		String url = "";
		HttpURLConnection conn = null;
		BufferedInputStream mailAttachments = null;
		try {
			if (isAttachmentsTooLarge()) {
				nmsResp = new NmsResponse(this);
				status = 1;
			} else { 
				mailAttachments = buildMailZip(cachePath);
				if (mailAttachments == null)
					return null;

				if (mail.nmsDomain != null && !"".equals(mail.nmsDomain)) {
					url = (new StringBuilder())
							.append("http://")
							.append(mail.nmsDomain)
							.append("/PostNMS.aspx").toString();
				} else {
					url = (new StringBuilder()).append("http://").append(
							new UserPreferences(context).
							getString("USER_NMSDOMAIN_PREFERENCE")).append("/PostNMS.aspx").toString();
				}
				conn = (HttpURLConnection) (new URL(url)).openConnection();
				conn.setRequestProperty("content-type",
						"text/xml; charset=utf-8");
				conn.setRequestProperty("user-agent", "J2me/MIDP2.0");
				conn.setRequestProperty("accept-language", "zh-cn");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				boolean pipeResult = pipeStream(mailAttachments, conn);
				if (pipeResult) {
					InputStream netIn = conn.getInputStream();
					byte buffer[] = new byte[100];
					String xmlstring = "";
					int length = 0;
					// Decoded once, so a character split between two reads stays whole.
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					while ((length = netIn.read(buffer)) > 0)
						reply.write(buffer, 0, length);
					xmlstring = new String(reply.toByteArray());
					status = 0;
					nmsResp = new NmsResponse(this, xmlstring);
				} else {
					nmsResp = null;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
			try {
				if (mailAttachments != null)
					mailAttachments.close();
			} catch (IOException e) {
			}
		}
		return nmsResp;
	}

	public final void notifyNewMail(Context context, NmsMessage nmsmail) {
		ApnHelper apnHelper = new ApnHelper(context);
		if (AppPaths.storageReady && !ZstActivity.getDeviceModel().startsWith("EG"))
			if (apnHelper.getPreferredApnType() != null
					&& apnHelper.getPreferredApnType().toLowerCase().startsWith(
							ApnHelper.ctwapPrefix)) {
				new NmsDownloadTask(context).execute(new NmsMessage[] { nmsmail });
			} else {
				NotificationManager notificationManager = (NotificationManager) this.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent notificationIntent = new Intent(this.context,
						com.evdazo.nms.PersonalHobbyActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0,
						notificationIntent, 0);
				Notification notification = new Notification();
				notification.icon = R.drawable.icon;
				notification.tickerText = "您有新网信，请将网络切换到CTWAP接收。";
				notification.defaults = Notification.DEFAULT_SOUND; 

				notification.setLatestEventInfo(this.context, "网信提示",
						"您有新网信，请将网络切换到CTWAP接收。", contentIntent);
				notificationManager.notify(0, notification);
			}
		else
			new NmsDownloadTask(context).execute(new NmsMessage[] { nmsmail });
	}
}
