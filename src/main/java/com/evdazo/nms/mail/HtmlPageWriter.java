/*
 * Fills the title and content placeholders of a fixed XHTML Mobile page template and writes the
 * page to Index.htm in a given folder, creating the folder when absent. Content is set beforehand
 * through setContent, and the write returns the file path, or null if any step fails.
 */
package com.evdazo.nms.mail;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.regex.Matcher;

public final class HtmlPageWriter
{
	private String htmlTemplate;
	private String title;					//页面标题
	private String content;			//页面内容信息

	public HtmlPageWriter()
	{
		htmlTemplate = "<?xml version=\"1.0\" encoding=\"utf-8\"?><!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Cache-Control\" content=\"max-age=0\" /><meta http-equiv=\"Cache-Control\" content=\"no-store\" /><title>###title###</title></head><body><p>###content###</p></form></body></html>";
	}

	public final String writeIndexFile(String targetFolder)
	{
		String targetFilePath = null;
		FileWriter fw = null;
		try 
		{
			this.title = this.title == null ? "" : this.title;
			// quoteReplacement keeps any $ and \ in the text literal, instead of letting
			// replaceAll read them as group references.
			String page = this.htmlTemplate.replaceAll("###title###", Matcher.quoteReplacement(this.title));
			
			this.content = this.content == null ? "" : this.content;
			page = page.replaceAll("###content###", Matcher.quoteReplacement(this.content));
			
			File dirFile = new File(targetFolder);
			if (!dirFile.exists()) dirFile.mkdirs();
			
			// The name is appended with no separator, so targetFolder must end with one: "/sd/x/"
			// gives "/sd/x/Index.htm".
			targetFilePath = targetFolder + "Index.htm";
			File file = new File(targetFilePath);
			
			if (!file.exists()) { 
				file.createNewFile();
			}
			
			// FileWriter truncates the file, so an existing Index.htm is overwritten.
			fw = new FileWriter(file);
			PrintWriter pw = new PrintWriter(fw);
			pw.println(page);
			fw.close();
		} 
		catch (Exception e) 
		{
			System.out.println("新建文件操作出错");
			e.printStackTrace();
			targetFilePath = null;
		}
		return targetFilePath;
	}
	
	public final void setContent(String content)
	{
		this.content = content;
	}
}
