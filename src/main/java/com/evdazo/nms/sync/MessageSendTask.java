/*
 * Sends an outgoing message on a background thread and records the outcome. doInBackground takes
 * the message, its attachment list and an action id. It saves or updates the message row,
 * registers new attachments, gathers their files into the message's outbox folder and posts the
 * message through MailPoster. onPostExecute then reads poster.status: status 0 with a server id
 * stores the ids, marks the row status 5 and writes an Index.htm page; any other outcome marks
 * status 6. Both database helpers are closed there.
 */
package com.evdazo.nms.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdazo.nms.EmoticonResources;
import com.evdazo.nms.AppPaths;
import com.evdazo.nms.R;
import com.evdazo.nms.db.AttachmentTable;
import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.HtmlPageWriter;
import com.evdazo.nms.mail.MailPoster;
import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.mail.NmsResponse;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.MediaFiles;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class MessageSendTask extends AsyncTask {
	private Context context;

	private List attachments = new ArrayList();

	private AttachmentTable attachDb;

	private NmsMessageDatabase messageDb;

	private SharedPreferences prefs;

	private NmsMessage message;

	private FileUtils fileHelper = new FileUtils();

	private long newId;

	private String basePath;

	/**
	 * Resource id of the chosen action, compared with R.string.send and R.string.save to pick
	 * where existing files come from; stays -1 until prepareMessage parses it.
	 */
	private long action = -1;

	public MessageSendTask(Context context) {
		this.context = context;
		messageDb = new NmsMessageDatabase(context);
		attachDb = new AttachmentTable(context);
		prefs = context.getSharedPreferences("com.evdazo.nms_preferences", 0);
	}

	/**
	 * Runs on the worker thread. params[0] is the NmsMessage, params[1] is the attachment list or
	 * null, and params[2] is any value whose string form parses as a long.
	 */
	private MailPoster prepareMessage(Object... params) {
		// 组装消息
		message = (NmsMessage) params[0];
		attachments = (List) params[1];
		// Joining the value to an empty string lets params[2] be an Integer, a Long or a String; a
		// non-numeric value throws NumberFormatException.
		action = Long.valueOf("" + params[2]);

		// 首先将nms添加到数据库
		if (message.id <= 0)// 判断消息是新建的还是草稿;
		{

			// A new message takes the row id returned by insertMessage, and that id then names its
			// folder and its attachment rows.
			newId = messageDb.insertMessage(message);
			message.id = (int) newId;

		} else {// 如果是从草稿里出来发送的，转为发件箱
			// An existing type 2 message becomes type 1 with status 4; a type 1 message only gets
			// status 4; other types keep their values.
			if (message.type == 2) {
				message.type = 1;
				message.status = 4;

			} else if (message.type == 1) {
				message.status = 4;
			}

		}
		// 增加重发次数
		message.downloadCount = message.downloadCount + 1;

		// Runs for new and existing messages alike, so the raised downloadCount, which counts send
		// attempts, is stored.
		messageDb.updateMessage(message);
		basePath = AppPaths.moDir + message.id + "/";

		// 将attachment记录到附件表中
		if (attachments == null) {
			// With no list passed in, the attachments already stored for this message are used, so
			// a resend keeps them.
			attachments = attachDb
					.queryByNmsId(String.valueOf(message.id));
		}
		if (attachments != null && attachments.size() > 0) {
			for (int i = 0; i < attachments.size(); i++) {
				// Only attachments without a row id are inserted, so a resend does not add
				// duplicate rows; real_path points into basePath, where the files are gathered
				// below.
				if (((Attachment) attachments.get(i)).id <= 0) {

					ContentValues values = new ContentValues();
					values.put("type",
							0);
					values.put("name",
							((Attachment) attachments.get(i)).name);
					values.put("display_name",
							((Attachment) attachments.get(i)).displayName);
					values.put("uri",
							((Attachment) attachments.get(i)).uri);
					values.put(
							"real_path",
							basePath
									+ ((Attachment) attachments.get(i)).name);
					values.put("last_path_segment",
							((Attachment) attachments.get(i)).lastPathSegment);
					values.put("nms_id", message.id);

					attachDb.insertRow(values);
				}
			}
		}

		String tempDir = AppPaths.moDir + "TEMP/";
		// Files staged under TEMP are moved into the message folder first, because the .nomedia
		// marker is written only when that folder exists.
		fileHelper.moveFolder(tempDir, basePath);

		try {
			File dir = new File(basePath);
			if (dir.exists())
				FileUtils.writeTextFile(basePath + "/.nomedia", "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 如果是新文件直接从outbox里面取
		if (action == R.string.send) {

			String fromDir = AppPaths.moDir + message.nmsId
					+ "/";

			// A send copies files from the folder named by the message's nmsId; a save moves them
			// out of the draft folder named by the local id.
			fileHelper.copyFolder(fromDir, basePath);

		} else if (action == R.string.save) {
			// 如果是草稿的话，搜索出草稿里面的附件
			String fromDir = AppPaths.draftDir + message.id
					+ "/";

			fileHelper.moveFolder(fromDir, basePath);

		}
		message.iconType = new UserPreferences(context)
				.getHeadIconType();
		// Refreshed before posting, so the outbox and draft lists pick up the stored row while the
		// upload runs.
		refreshBoxes();
		MailPoster poster = new MailPoster(context, message);
		NmsResponse response = poster.send(AppPaths.nmsRoot);

		// On status 0 with a server nmsId, that id is copied into the mail; commentsId also takes
		// it when commentsId is null or shorter than two characters, e.g. an empty string.
		if (poster.status == 0) { // Upload success.
			if (response != null && response.nmsId != null) {
				poster.mail.nmsId = response.nmsId;
				if (poster.mail.commentsId == null
						|| (poster.mail.commentsId != null && poster.mail.commentsId
								.length() < 2)) {
					poster.mail.commentsId = response.nmsId;

				}
			}
		}

		return poster;
	}

	// 通知发件箱和草稿箱刷新
	private void refreshBoxes() {
		NavigationBroadcaster broadcaster = new NavigationBroadcaster(
				context);

		broadcaster.sendOutBoxAction();
		broadcaster.sendDraftBoxAction();
	}

	@Override
	protected Object doInBackground(Object... params) {
		MailPoster poster = prepareMessage(params);

		return poster;
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		MailPoster poster = (MailPoster) result;
		super.onPostExecute(poster);

		ContentValues values = new ContentValues();

		// Taken from the poster because prepareMessage may have set nmsId and commentsId on
		// poster.mail.
		message = poster.mail;

		// Success needs status 0 and a non-empty nmsId; status 0 without an id falls to the last
		// failure branch.
		if (poster.status == 0
				&& message.nmsId != null && message.nmsId.length() > 0) {


			values.put("comments_id", message.commentsId);
			// The server's id is the sent message's own .nms id, by which a forward finds it.
			values.put("nms_url_id", message.nmsId);
			values.put("status", 5);
			messageDb.updateById(message.id, values);

			// 生成Index.htm
			HtmlPageWriter page = new HtmlPageWriter();
			String content = "";

			// 添加消息和附件
			content = content + message.content;
			attachments = attachDb
					.queryByNmsId(String.valueOf(message.id));
			if (attachments != null && attachments.size() > 0) {
				for (int i = 0; i < attachments.size(); i++) {
					if (!"image/*".equals(MediaFiles
							.getMimeType(((Attachment) attachments.get(i)).filePath))) {
						content += "<p>"
								+ "附件：<a href=\"" 
								+ ((Attachment) attachments.get(i)).filePath
								+ "\"/>" + TextUtils.htmlEncode(((Attachment) attachments.get(i)).name)
								+ "</a></p>";
					} else {
						content += "<p><img src=\""
								+ ((Attachment) attachments.get(i)).filePath
								+ "\"/></p>";
					}
				}
			}

			// Emoticon tags are written as [/name]. Splitting on "[/" leaves a tag name at the
			// start of each piece after the first; e.g. "hi[/smile]!" gives "hi" and "smile]!",
			// which becomes an img of smile.png followed by "!".
			String[] pieces = content.split("\\[\\/");

			content = "";

			for (int j = 0; j < pieces.length; j++) {
				// The text before the first "[/" holds no tag, and an unknown name stays as written.
				if (j > 0 && pieces[j].indexOf("]") >= 0 && EmoticonResources.emoticonIdsByName
						.get(pieces[j].substring(0, pieces[j].indexOf("]"))) != null) {

					String partAfter = pieces[j].substring(pieces[j]
							.indexOf("]") + 1);
					String emoticon = pieces[j].substring(0, pieces[j]
							.indexOf("]"));

					InputStream emoticonIS = context
							.getResources()
							.openRawResource(
									(Integer) EmoticonResources.emoticonIdsByName
											.get(emoticon));
					String emoticonPath = basePath + File.separator + emoticon
							+ ".png";

					// Copies the emoticon's raw resource into the message folder, so the page
					// refers to it by file path.
					FileUtils.writeStreamToFile(emoticonIS, emoticonPath);

					content += "<img src=\"" + emoticonPath + "\" " + "alt=\""
							+ "" + "\"/>" + partAfter;
				} else {
					// Pieces that are not a known tag get their "[/" prefix back, so text such as
					// "a[/b" is rebuilt unchanged.
					content += (j > 0 ? "[/" : "") + pieces[j];
				}
			}


			// A forwarded message links to the local copy of the original when a row with that
			// nms_url_id exists, and otherwise to the original's address on the message host.
			if (message.originId != null && message.originId.length() > 2) {
				NmsMessage msg = messageDb.findByNmsUrlId(message.originId);// 找到原始的nms地址
				if (msg != null && msg.id > 0) {

					String destlink = AppPaths.mtDir + msg.id
							+ "/Index.htm";
					content += "<p><a href=" + destlink + ">" + (msg.subject == null ? "null" : TextUtils.htmlEncode(msg.subject)) + "</a></p>";

				} else {
					content += "<p><a href=\"http://dx.msghost.example/" + message.originId + ".nms\">" + "被转发网信" + "</a></p>";
				}
			}
			
			page.setContent(content);
			// Written into the same moDir folder that holds the gathered attachments and emoticon
			// images.
			page.writeIndexFile(AppPaths.moDir + message.id + "/");
			Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
		} else if (poster.status == 1) {// 上传nms文件失败
			// 发送失败写到粗糙箱里面
			
			values.put("status", 6);
			// Poster status 1 and every other failure both mark the row status 6; only the toast
			// text differs.
			messageDb.updateById(message.id, values);
			Toast.makeText(context, "网信附件不得超过5M", Toast.LENGTH_SHORT).show();
		} else {
			// 发送失败写到粗糙箱里面
			
			values.put("status", 6);
			messageDb.updateById(message.id, values);
			Toast.makeText(context, "发送失败，请重试", Toast.LENGTH_SHORT).show();
		}

		// Closed after the last database use in this run, so the instance is not meant to run
		// again.
		messageDb.close();
		attachDb.close();
		// 更新界面信息
		refreshBoxes();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
