/*
 * Sends one outgoing message on its own thread and records the result. run marks the message as
 * sending, stores attachment rows that have no id yet, and gathers its files into the outbox
 * folder. The files come from the temp folder, and from the source or draft folder depending on
 * the action. It then posts the message through MailPoster. On success it saves the server id and
 * writes an Index.htm page with attachments, emoticon images and a forward link; on failure it
 * stores status 6. Both paths refresh the boxes, close the tables, leave the ThreadRegistry and
 * post a toast.
 */
package com.evdazo.nms.sync;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evdazo.nms.AppPaths;
import com.evdazo.nms.EmoticonResources;
import com.evdazo.nms.db.AttachmentTable;
import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.HtmlPageWriter;
import com.evdazo.nms.mail.MailPoster;
import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.mail.NmsResponse;
import com.evdazo.nms.mail.ThreadRegistry;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.R;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.MediaFiles;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class NmsDeliverThread extends Thread
{
	private Context context;
	private NmsMessage nms;
	private NmsMessageDatabase nmsDb;
	private AttachmentTable attachDb;

	/**
	 * List of Attachment objects; when it is null at run time, it is loaded from the table by
	 * message id.
	 */
	private List attachments = new ArrayList();
	private String nmsDir;
	private FileUtils fileUtil = new FileUtils();
	/**
	 * Holds a string resource id (R.string.ACTION_*) that chooses how existing files are brought
	 * in and which comments id is saved.
	 */
	private long action = -1L;
	private String resultMessage = "";
	private UserPreferences prefs;

	public NmsDeliverThread(String name, Context ct, NmsMessage mail,
			List attachments, Long action)
	{
		super(name);
		this.context = ct;
		this.nmsDb = new NmsMessageDatabase(this.context);
		this.attachDb = new AttachmentTable(this.context);

		this.nms = mail;
		this.attachments = attachments;
		this.action = action.longValue();
		this.prefs = new UserPreferences(this.context);
	}

	/**
	 * Called before posting and again at the end, so both boxes show the change to sending and
	 * then the final status.
	 */
	private void refreshBoxes()
	{
		NavigationBroadcaster broadcaster = new NavigationBroadcaster(
				this.context);

		broadcaster.sendOutBoxAction();
		broadcaster.sendDraftBoxAction();
	}

	public final void run()
	{
		Log.d("9588", "Current Thread Name:"+Thread.currentThread().getName());
		
		// A type 2 message is sent as type 1; both get status 4 before the send, and any other
		// type keeps its status.
		if (this.nms.type == 2)
		{
			this.nms.type = 1;
			this.nms.status = 4;
		} else if (this.nms.type == 1)
		{
			this.nms.status = 4;
		}

		// Every attempt counts, including failed ones, and the count is saved together with the
		// status before any file work.
		this.nms.downloadCount += 1;
		this.nmsDb.updateMessage(this.nms);

		this.nmsDir = (AppPaths.moDir + this.nms.id + "/");

		if (this.attachments == null)
			this.attachments = this.attachDb.queryByNmsId(String
					.valueOf(this.nms.id));

		if (this.attachments != null && this.attachments.size() > 0)
		{
			for (int i = 0; i < this.attachments.size(); ++i)
			{
				// Rows that already have an id exist in the table, so only new ones are inserted,
				// each with a real_path inside this message's folder.
				if (((Attachment) this.attachments.get(i)).id > 0)
					continue;

				ContentValues cv = new ContentValues();

				cv.put("type", Integer.valueOf(0));

				cv.put("name", ((Attachment) this.attachments.get(i)).name);

				cv.put("display_name",
						((Attachment) this.attachments.get(i)).displayName);

				cv.put("uri", ((Attachment) this.attachments.get(i)).uri);

				cv.put("real_path", this.nmsDir
						+ ((Attachment) this.attachments.get(i)).name);

				cv.put("last_path_segment",
						((Attachment) this.attachments.get(i)).lastPathSegment);

				cv.put("nms_id", Integer.valueOf(this.nms.id));

				this.attachDb.insertRow(cv);
			}
		}

		String tempDir = AppPaths.moDir + "TEMP/";

		// Files staged in the shared TEMP folder move into this message's folder before the
		// action-specific sources are added.
		this.fileUtil.moveFolder(tempDir, this.nmsDir);
		
		try {
			// The marker is written only when the folder exists after the move; a failure is
			// printed and sending continues.
			if (new File(this.nmsDir).exists()){
				FileUtils.writeTextFile(this.nmsDir + "/.nomedia", "");
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		// 按来源分类复制或移动已有的网信文件
		if (this.action == R.string.ACTION_SENDEDIT)
		{
			// For ACTION_SENDEDIT the folder of the message named by nmsId is copied and left in
			// place; a draft's folder is moved instead.
			String fromDir = AppPaths.moDir + this.nms.nmsId + "/";

			this.fileUtil.copyFolder(fromDir, this.nmsDir);
		} else if (this.action == R.string.ACTION_DRAFTEDIT)
		{
			String fromDir = AppPaths.draftDir + this.nms.id + "/";

			this.fileUtil.moveFolder(fromDir, this.nmsDir);
			// The draft's attachment rows follow their files into the outbox folder.
			for (int i = 0; this.attachments != null && i < this.attachments.size(); ++i)
			{
				ContentValues moved = new ContentValues();
				moved.put("real_path", this.nmsDir + ((Attachment) this.attachments.get(i)).name);
				this.attachDb.updateById(((Attachment) this.attachments.get(i)).id, moved);
			}
		}

		this.nms.iconType = this.prefs.getHeadIconType();

		refreshBoxes();

		MailPoster mailPoster = new MailPoster(this.context, this.nms);

		NmsResponse response = mailPoster.send(AppPaths.nmsRoot);

		// Status 0 with a non-null nmsId counts as sent; a commentsId shorter than 2 characters,
		// e.g. "" or "0", is replaced by the server id.
		if ((mailPoster.status == 0) && (response != null)
				&& (response.nmsId != null))
		{
			mailPoster.mail.nmsId = response.nmsId;
			if (mailPoster.mail.commentsId == null
					|| mailPoster.mail.commentsId != null
					&& mailPoster.mail.commentsId.length() < 2)
			{
				mailPoster.mail.commentsId = response.nmsId;
			}
		}

		ContentValues cv = new ContentValues();

		// Continues with the poster's message, which carries the ids set above.
		this.nms = mailPoster.mail;
		if ((mailPoster.status == 0) && (this.nms.nmsId != null)
				&& (this.nms.nmsId.length() > 0))
		{

			// A new message stores its server id as comments_id; other actions store commentsId,
			// which the block above filled only when it was shorter than 2 characters.
			if (this.action == R.string.ACTION_NEW)
			{
				cv.put("comments_id", this.nms.nmsId);
			} else
			{
				cv.put("comments_id", this.nms.commentsId);
			}

			cv.put("status", Integer.valueOf(5));
			// The server's id is the sent message's own .nms id, by which a forward finds it.
			cv.put("nms_url_id", this.nms.nmsId);

			this.nmsDb.updateById(this.nms.id, cv);

			HtmlPageWriter writer = new HtmlPageWriter();

			String content = "";
			content = content + this.nms.content;

			// Reloaded from the table so the page lists every stored attachment, including the
			// draft rows and those inserted above.
			this.attachments = this.attachDb.queryByNmsId(String
					.valueOf(this.nms.id));

			if ((this.attachments != null) && (this.attachments.size() > 0))
			{
				for (int i = 0; i < this.attachments.size(); ++i)
				{
					String mime = MediaFiles
							.getMimeType(((Attachment) this.attachments.get(i)).filePath);

					if ("image/*".equals(mime))
					{
						content = content + "<p><img src=\""
								+ TextUtils.htmlEncode(((Attachment) this.attachments.get(i)).filePath)
								+ "\"/></p>";
					} else
					{
						content = content + "<p>附件：<a href=\""
								+ TextUtils.htmlEncode(((Attachment) this.attachments.get(i)).filePath) + "\"/>"
								+ TextUtils.htmlEncode(((Attachment) this.attachments.get(i)).name)
								+ "</a></p>";
					}
				}

			}

			// 将 [/表情名] 替换为表情图片
			String[] textSections = content.split("\\[\\/");
			String resultHtml = "";

			// Example: "hi[/smile]there" splits into "hi" and "smile]there"; if smile is a known
			// name, the second part becomes an img for smile.png in the message folder followed by
			// "there".
			for (int i = 0; i < textSections.length; ++i)
			{
				// The text before the first "[/" holds no tag, and an unknown name stays as written.
				if (i > 0 && textSections[i].indexOf("]") >= 0 && EmoticonResources.emoticonIdsByName
						.get(textSections[i].substring(0, textSections[i].indexOf("]"))) != null)
				{
					String textSection = textSections[i].substring(textSections[i]
							.indexOf("]") + 1);
					String emotionName = textSections[i].substring(0,
							textSections[i].indexOf("]"));

					// The raw emoticon resource is copied into the message folder so the page can
					// point at it by file path.
					InputStream inputStream = this.context.getResources()
							.openRawResource(
									((Integer) EmoticonResources.emoticonIdsByName
											.get(emotionName)).intValue());

					String emotionUri = this.nmsDir + File.separator
							+ emotionName + ".png";
					FileUtils.writeStreamToFile(inputStream, emotionUri);
					resultHtml = resultHtml + "<img src=\"" + emotionUri
							+ "\" alt=\"\"/>" + textSection;
				} else
				{
					resultHtml = resultHtml + (i > 0 ? "[/" : "") + textSections[i];
				}
			}

			// An originId longer than 2 characters adds a forward link: to the local copy's
			// Index.htm when a row with that nms_url_id exists, otherwise to the shared .nms page.
			if ((this.nms.originId != null) && (this.nms.originId.length() > 2))
			{
				NmsMessage forwardMessage = this.nmsDb
						.findByNmsUrlId(this.nms.originId);
				if ((forwardMessage != null) && (forwardMessage.id > 0))
				{
					String linkMtUri = AppPaths.mtDir + forwardMessage.id
							+ "/Index.htm";

					resultHtml = resultHtml + "<p><a href=" + linkMtUri + ">"
							+ TextUtils.htmlEncode(forwardMessage.subject) + "</a></p>";
				} else
				{
					resultHtml = resultHtml + "<p><a href=\"http://share.example/"+TextUtils.htmlEncode(this.nms.originId)+ ".nms\">"
							+ "被转发网信"
							+ "</a></p>";
				}
			}
			
			writer.setContent(resultHtml);
			// Same folder as nmsDir, so the page sits beside the attachments and emoticon images
			// it references.
			writer.writeIndexFile(AppPaths.moDir + this.nms.id + "/");
			resultMessage = "发送成功";
		} else
		{
			// Poster status 1 gets the size-limit message and any other failure gets the retry
			// message; both store status 6.
			if (mailPoster.status == 1)
			{
				cv.put("status", Integer.valueOf(6));
				this.nmsDb.updateById(this.nms.id, cv);
				
				resultMessage = "网信附件不得超过5M";

			} else
			{
				cv.put("status", Integer.valueOf(6));
				this.nmsDb.updateById(this.nms.id, cv);
				resultMessage = "发送失败，请重试";
			}

		}

		refreshBoxes();

		this.nmsDb.close();
		this.attachDb.close();
		
		ThreadRegistry.unregister(Thread.currentThread().getName());
		
		// The result is shown on the main thread, so this thread ends here.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context.getApplicationContext(), resultMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
