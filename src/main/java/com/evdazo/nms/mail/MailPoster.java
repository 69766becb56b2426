/*
 * Builds and posts outgoing messages to a server, and turns incoming message data into NmsMessage
 * objects. send first calls isAttachmentsTooLarge, which fills the shared attachments list from
 * the attachment table. buildMailZip then reads that list to write an XML description and the
 * files into a zip under the cache path, pipeStream uploads the zip in an HTTP POST, and the reply
 * is wrapped in an NmsResponse. fillFromXml and createMail build a message from a parsed document
 * or from raw text. notifyNewMail chooses between starting a download task and posting a
 * notification, depending on the device and the preferred APN.
 */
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

/**
 * Wraps one message for sending; status holds the outcome of the last send call.
 */
public final class MailPoster implements Serializable {

	private Context context;
	public NmsMessage mail;
	/**
	 * Holds one CacheSlot per existing attachment file. It is rebuilt by isAttachmentsTooLarge and
	 * read by buildMailZip, so it is only current after the size check has run.
	 */
	private Vector attachments;
	private List records;
	private AttachmentTable store;
	/**
	 * Starts at 2. It becomes 1 when the attachments are over the size limit and 0 once a server
	 * reply has been read, and it stays unchanged when sending fails in any other way.
	 */
	public int status;

	public MailPoster(Context ctx, NmsMessage nmsmail) {
		attachments = new Vector();
		records = new ArrayList();
		this.status = 2;
		mail = nmsmail;
		context = ctx;

	}

	/**
	 * A null document returns the message untouched. Every tag except IconType is read without
	 * checks, so a missing element or an empty element throws NullPointerException.
	 */
	public static NmsMessage fillFromXml(NmsMessage nmsmail, Document doc) {
		if (doc != null) {
			nmsmail.nmsId = doc.getElementsByTagName("MailID").item(0)
					.getFirstChild().getNodeValue();
			nmsmail.actualUserId = doc.getElementsByTagName("ActualUserID")
					.item(0).getFirstChild().getNodeValue();
			nmsmail.fromUserId = doc.getElementsByTagName("FromUserID")
					.item(0).getFirstChild().getNodeValue();
			nmsmail.fromUserName = doc.getElementsByTagName("FromUserName")
					.item(0).getFirstChild().getNodeValue();

			String subject = doc.getElementsByTagName("Subject")
					.item(0).getFirstChild().getNodeValue();
			// Exactly 12 characters are cut whatever the length of the sender id, so a
			// 20-character subject that starts with the id keeps only its last 8 characters.
			if (subject.startsWith(nmsmail.fromUserId) && subject.length() > 12)
				subject = subject.substring(12);

			nmsmail.subject = subject;

			nmsmail.sendTime = doc.getElementsByTagName("SendTime").item(0)
					.getFirstChild().getNodeValue();
			// IconType may be absent, have no child or be empty; each of these cases falls back to
			// "0".
			if (doc.getElementsByTagName("IconType").item(0) != null
					&& doc.getElementsByTagName("IconType").item(0).getFirstChild() != null
					&& !doc.getElementsByTagName("IconType").item(0)
							.getFirstChild().getNodeValue().equals(""))
				nmsmail.iconType = doc.getElementsByTagName("IconType")
						.item(0).getFirstChild().getNodeValue();
			else
				nmsmail.iconType = "0";
			nmsmail.commentsId = doc.getElementsByTagName("CommentsID").item(0)
					.getFirstChild().getNodeValue();
		}
		return nmsmail;
	}

	/**
	 * Returns null for null or empty content. Otherwise the subject, url and nmsUrlId are all
	 * derived from the content, and receiveDate is the current local time as month/day
	 * hour:minute.
	 */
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
			// Only the first 11 characters are checked, or the whole content when it is shorter.
			// msisdn ends up as that prefix when NumberChecker accepts it, and as an empty string
			// otherwise.
			String number = content.length() < 11 ? content : content.substring(0, 11);
			checker = new NumberChecker(number);
			if (checker.isValid())
				nmsmail.msisdn = number;
			else
				nmsmail.msisdn = "";

			nmsmail.url = StringUtils.buildMessageUrl(nmsmail.content);
			nmsmail.nmsUrlId = StringUtils.extractWid(nmsmail.content);

		}
		return nmsmail;
	}

	/**
	 * Reloads this message's attachment records by its id and keeps only non-empty paths whose
	 * file exists, keyed by the name after the last '/'. It returns true when the total exceeds
	 * 5120 KB: 5,242,880 bytes gives 5120, which is not over the limit. Any exception returns
	 * false, and the table is closed in every case.
	 */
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
						File file = new File(path);
						if (file.exists()) {
							CacheSlot slot = new CacheSlot(this);
								slot.key = path.substring(path
										.lastIndexOf("/") + 1);
								slot.file = file;
							attachments.add(slot);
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

	/**
	 * Copies the stream into the request body in 2048-byte chunks, flushing each one. After chunk
	 * 100, 200 and so on it sleeps 200 ms, roughly once per 200 KB sent. Returns true only when
	 * the input was read to its end and the output closed; any exception returns false.
	 */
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
				// read returns -1 at end of stream, so this is the normal exit from the loop.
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

	/**
	 * Returns 0 when the package manager can't find this package.
	 */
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
		// Ampersands must be replaced first, or the entities produced by the later replacements
		// would become &amp;lt; and &amp;gt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Writes nms.xml and then nms.zip by appending the names directly to cachePath, so the path
	 * needs a trailing separator. Returns a stream over the zip, or null on any exception. Subject
	 * and content are escaped, while the other fields are inserted as they are.
	 */
	private BufferedInputStream buildMailZip(String cachePath) {

		BufferedInputStream bis = null;
		StringBuffer xmlContent = new StringBuffer("");
		try {
			ZipOutputStream zipOut = null;
			FileInputStream fis = null;
			File zipFile = new File(cachePath + "nms.zip");
			if (zipFile.exists())
				zipFile.delete();
			xmlContent.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			xmlContent.append("<Message>\r\n");
			xmlContent.append("\t<ToUserID>" + mail.actualUserId + "</ToUserID>\r\n");
			xmlContent.append("\t<CCUserID></CCUserID>\r\n");

			xmlContent.append("\t<Subject>" + escapeXml(mail.subject) + "</Subject>\r\n");
			xmlContent.append("\t<MailContent>" + escapeXml(mail.content) + "</MailContent>\r\n");
			// An empty sendTime is replaced by the current time in yyyy-MM-dd HH:mm:ss form.
			if (!mail.sendTime.equals("")) {
				xmlContent.append("\t<SendTime>" + mail.sendTime + "</SendTime>\r\n");
			} else {
				Date today = new Date();
				xmlContent.append("\t<SendTime>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(today) + "</SendTime>\r\n");
			}
			xmlContent.append("\t<OriNMSID>" + mail.originId + "</OriNMSID>\r\n");

			xmlContent.append("\t<CommentsID>" + mail.commentsId + "</CommentsID>\r\n");

			xmlContent.append("\t<ClientVersion>" + getVersionCode() + "</ClientVersion>\r\n");
			xmlContent.append("\t<IconType>" + mail.iconType + "</IconType>\r\n");
			if (attachments != null && attachments.size() > 0) {
				xmlContent.append("\t<Attachments>\r\n");
				for (int i = 0; i < attachments.size(); i++) {
					// Names sit inside an attribute value, so htmlEncode is used here instead of
					// escapeXml, which leaves quotes untouched.
					xmlContent.append("\t\t<Attachment Name=\"" + TextUtils.htmlEncode(((CacheSlot) attachments.elementAt(i)).key) + "\">");

					xmlContent.append("</Attachment>\r\n");
				}

				xmlContent.append("\t</Attachments>\r\n");
			}
			
			xmlContent.append("\t<SIM>" + getSubscriberId() + "</SIM>\r\n");
			xmlContent.append("\t<IMEI>" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + "</IMEI>\r\n");
			xmlContent.append("</Message>");

			File xmlFile = new File(cachePath + "nms.xml");
			// Any old file is deleted and created again, so the XML always starts from an empty
			// file.
			if (xmlFile.exists()) {
				xmlFile.delete();
				xmlFile.createNewFile();
			} else {
				xmlFile.createNewFile();
			}
			OutputStreamWriter xmlOut = new OutputStreamWriter(
					new FileOutputStream(xmlFile), "UTF-8");
			xmlOut.write(xmlContent.toString());
			xmlOut.flush();
			xmlOut.close();
			zipOut = new ZipOutputStream(new FileOutputStream(
					new File(cachePath + "nms.zip")));
			// Entry names are written in GBK, so the encoding is set before the first entry.
			zipOut.setEncoding("gbk");
			byte buffer[] = new byte[512];
			int length;
			// The XML is always the first entry, followed by one entry per attachment under its
			// file name. The single fis variable is closed and reopened for each file, so only one
			// input stays open at a time.
			zipOut.putNextEntry(new ZipEntry(xmlFile.getName()));
			fis = new FileInputStream(xmlFile);
			while ((length = fis.read(buffer)) != -1)
				zipOut.write(buffer, 0, length);
			if (attachments != null && attachments.size() > 0) {
				File file = null;
				for (int i = 0; i < attachments.size(); i++) {
					zipOut
							.putNextEntry(new ZipEntry(
									((CacheSlot) attachments.elementAt(i)).file
											.getName()));
					file = ((CacheSlot) attachments.elementAt(i)).file;
					String path = file.toString();
					fis.close();
					fis = new FileInputStream(path);
					while ((length = fis.read(buffer)) != -1)
						zipOut.write(buffer, 0, length);

				}

			}
			fis.close();
			zipOut.finish();
			zipOut.close();
			xmlFile = new File(cachePath + "nms.xml");
			bis = openFileStream(cachePath + "nms.zip");
		} catch (Exception e) {
			Log.e("9588", e.toString());
		}
		return bis;
	}

	/**
	 * A null or empty path, or a file that can't be opened, gives null; a null path throws inside
	 * the try and is caught.
	 */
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
	
	private String getSubscriberId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sim = tm.getSubscriberId();
		return sim;
	}

	/**
	 * Returns an NmsResponse without a reply when the attachments are too large (status 1).
	 * Returns null when the zip can't be built, when the upload fails, or on any exception.
	 * Otherwise it reads the whole reply and sets status 0. The connection and the zip stream are
	 * closed in finally, including on the early return.
	 */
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

				// The host comes from the message's nmsDomain, or from the stored domain
				// preference when that is null or empty.
				if (mail.nmsDomain != null && !"".equals(mail.nmsDomain)) {
					url = "http://" + mail.nmsDomain + "/PostNMS.aspx";
				} else {
					url = "http://" + new UserPreferences(context).getString("USER_NMSDOMAIN_PREFERENCE") + "/PostNMS.aspx";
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
					// The bytes are decoded with the platform default charset.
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

	/**
	 * When storage is ready and the device model does not start with "EG", a download starts only
	 * if the preferred APN type begins with ctwapPrefix. Otherwise a notification is posted that
	 * opens PersonalHobbyActivity and asks the user to switch the network to CTWAP before
	 * receiving. In every other case the download starts directly.
	 */
	public final void notifyNewMail(Context context, NmsMessage nmsmail) {
		ApnHelper apnHelper = new ApnHelper(context);
		if (AppPaths.storageReady && !ZstActivity.getDeviceModel().startsWith("EG"))
			if (apnHelper.getPreferredApnType() != null
					&& apnHelper.getPreferredApnType().toLowerCase().startsWith(
							ApnHelper.ctwapPrefix)) {
				new NmsDownloadTask(context).execute(new NmsMessage[] { nmsmail });
			} else {
				// The notification uses the context stored in the field, while the download task
				// uses the parameter.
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
				// Id 0 is fixed, so each new notice replaces the previous one instead of stacking.
				notificationManager.notify(0, notification);
			}
		else
			new NmsDownloadTask(context).execute(new NmsMessage[] { nmsmail });
	}
}
