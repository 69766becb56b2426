package com.evdazo.nms.mail;

import com.evdazo.nms.util.BreakpointDownloader;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.ZipUtils;

import java.io.File;

public final class PackageExtractor
{
	/**
	 * Downloads to the archive path tmpFolder, then unzips next to it into a folder named after
	 * the file without its extension. For example, "/sd/x/pkg.zip" goes to "/sd/x/pkg/". Returns
	 * true only after a successful unzip.
	 */
	public static boolean extractPackage(String downloadUrl, String tmpFolder)
	{
		boolean ret = false;
		try
		{
			boolean isdwn = new BreakpointDownloader().downloadFile(downloadUrl, tmpFolder);
			if (isdwn) 
			{
		    	//接收完文件开始解压文件
				String[] folderArray = tmpFolder.split("/");
				StringBuilder targetFolder = new StringBuilder(tmpFolder.substring(0, tmpFolder.lastIndexOf("/") + 1));
				// The file name must contain "."; otherwise substring throws, the outer catch
				// handles it and false is returned.
				targetFolder.append(folderArray[folderArray.length-1].substring(0, folderArray[folderArray.length-1].lastIndexOf("."))).append("/");
				//开始解压文件
				boolean isunzip = ZipUtils.unzip(tmpFolder, targetFolder.toString());
				if (isunzip) 
				{
			    	try
			    	{
			    		FileUtils fr = new FileUtils();
			    		String flagPath = new StringBuilder(targetFolder.toString()).append("images/").toString();
			    		// A .nomedia file in images/ keeps the media scanner from indexing the
			    		// extracted images.
			    		if ((new File(flagPath)).exists())
			    			fr.writeTextFile(new StringBuilder(targetFolder.toString()).append("images/").append(".nomedia").toString(), "");
			    		
			    		ret = true;
			    	}
			    	catch(Exception e)
			    	{
			    		e.printStackTrace();
			    	}
			    	(new File(tmpFolder)).delete();
				}
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		return ret;
	}
	
}
