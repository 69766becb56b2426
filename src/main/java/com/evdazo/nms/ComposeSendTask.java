/*
 * Builds a preview of the message being composed and opens it in the viewer. doInBackground runs
 * off the UI thread. It turns the text field and the attachments into HTML, replaces emoticon tags
 * with PNG copies written into the TEMP folder, adds a link to any forwarded message, and writes
 * an index page through HtmlPageWriter. onPostExecute opens NmsViewActivity when that write
 * returned a non-null result, and shows an error toast otherwise.
 */
package com.evdazo.nms;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evdazo.nms.mail.HtmlPageWriter;
import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.util.FileUtils;

import java.io.File;
import java.io.InputStream;

final class ComposeSendTask extends AsyncTask
{
	
	private EditNmsActivity activity;
	
	ComposeSendTask(EditNmsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		String content = "";
		HtmlPageWriter pageWriter = new HtmlPageWriter();
		content += activity.contentField.getText().toString(); // 正文部分
		// Image extensions become inline img tags, and any other attachment becomes a link
		// labelled with its name. The test uses the uppercased name, so photo.jpg and PHOTO.JPG
		// both count as images.
		if (activity.attachments != null && activity.attachments.size() > 0)
		{
			for (int i = 0; i < activity.attachments.size(); i++)
			{
				String extension = ((Attachment) activity.attachments.get(i)).name.toUpperCase(); // 取大写文件名以判断扩展名
				if (extension.endsWith("JPG") || extension.endsWith("GIF") || extension.endsWith("PNG") || extension.endsWith("BMP") || extension.endsWith("JPEG"))
				{
					content += "<p><img src=\"" + ((Attachment) activity.attachments.get(i)).filePath + "\"/></p>"; // IMAGE图片
				}
				else
				{
					content += "<p>附件：<a href=\"" + ((Attachment) activity.attachments.get(i)).filePath + "\"/>" + ((Attachment) activity.attachments.get(i)).name + "</a></p>";
				}
			}
		}
		
		String tempDir = AppPaths.moDir + "TEMP";
		String formatted = ""; // 格式化后的文字内容
		// Splits on "[/". A later piece whose name before ']' is a known emoticon is read as
		// name]text, e.g. "hi[/smile]yo" gives "hi" and "smile]yo", the latter rendered as the smile
		// image then "yo". Other pieces stay as written.
		String contents[] = content.split("\\[\\/"); // 根据keyword,分割成多个string arrays...
		for (int i = 0; i < contents.length; i++)
		{
			// i > 0 skips the first piece, because it comes before any "[/" and so cannot start
			// with an emoticon name.
			if (i > 0 && contents[i].indexOf("]") >= 0 && EmoticonResources.emoticonIdsByName
					.get(contents[i].substring(0, contents[i].indexOf("]"))) != null) // contains a emoticon
			{
				String text = contents[i].substring(contents[i].indexOf("]") + 1);
				String emoticonName = contents[i].substring(0, contents[i].indexOf("]"));
				// Copies the emoticon's raw resource to TEMP/<name>.png so the generated page can
				// point at it by file path.
				InputStream is = activity.getResources().openRawResource(((Integer) EmoticonResources.emoticonIdsByName.get(emoticonName)).intValue());
				String filePath = tempDir + File.separator + emoticonName + ".png"; // 生成图片路径
				if (is != null)
				{
					FileUtils.writeStreamToFile(is, filePath); // 将文件流写入图片文件
				}
				formatted += "<img src=\"" + filePath + "\" alt=\"\"/>" + text; // 引用生成的图片文件
			}
			else
			{
				// Puts back the "[/" that split removed, so text such as "[/abc" with no known
				// emoticon appears unchanged.
				formatted += (i > 0 ? "[/" : "") + contents[i];
			}
		}
		
		content = formatted;
		// When forwarding, the link goes to the stored message's Index.htm under mtDir if a local
		// id other than -1 is known. Otherwise it goes to a remote .nms address built from
		// forwardId. Draft editing adds only the local link.
		if (activity.action == R.string.ACTION_FORWARD)
		{
			if (activity.forwardMessage != null && activity.forwardMessage.id != -1)
			{
				String target = AppPaths.mtDir + activity.forwardMessage.id + "/" + "Index.htm";
				content += "<p><a href=" + target + ">" + activity.forwardMessage.subject + "</a></p>";
			}
			else
			{
				String target = "http://messages.example/" + activity.forwardId + ".nms";
				content += "<p><a href=\"" + target + "\">" + "被转发网信" + "</a></p>";
			}
		}
		else if ((activity.action == R.string.ACTION_DRAFTEDIT))
		{
			if (activity.forwardMessage != null && activity.forwardMessage.id != -1)
			{
				String target = AppPaths.mtDir + activity.forwardMessage.id + "/" + "Index.htm";
				content += "<p><a href=" + target + ">" + activity.forwardMessage.subject + "</a></p>";
			}
		}
		
		pageWriter.setContent(content);
		// Whatever writeIndexFile returns becomes the task result; a null there leads
		// onPostExecute to show the error toast instead of the preview.
		return pageWriter.writeIndexFile(AppPaths.moDir + "TEMP" + File.separator); // 写入文件
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		if (result != null)
		{
			activity.intent = new Intent();
			Bundle bundle = new Bundle();
			// Sends box type 2, id -1 and the typed subject and number to NmsViewActivity as
			// extras.
			bundle.putInt("boxType", 2);
			bundle.putInt("id", -1);
			bundle.putString("subject", activity.subjectField.getText().toString());
			bundle.putString("msisdn", activity.msisdnField.getText().toString());
			activity.intent.setClass(activity.getApplicationContext(), NmsViewActivity.class);
			activity.intent.putExtras(bundle);
			activity.startActivity(activity.intent); // 网信预览
		}
		else
		{
			activity.showToast("文件系统有误，请检查设置");
		}
	}
}
