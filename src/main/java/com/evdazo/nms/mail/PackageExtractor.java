package com.evdazo.nms.mail;

import com.evdazo.nms.util.BreakpointDownloader;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.ZipUtils;

import java.io.File;

public final class PackageExtractor
{
	/**
	 * Downloads to the archive path zipPath, then unzips next to it into a folder named after
	 * the file without its extension. For example, "/sd/x/pkg.zip" goes to "/sd/x/pkg/". Returns
	 * true only after a successful unzip.
	 */
	public static boolean extractPackage(String downloadUrl, String zipPath)
	{
		boolean extracted = false;
		try
		{
			boolean downloaded = new BreakpointDownloader().downloadFile(downloadUrl, zipPath);
			if (downloaded) 
			{
		    	//接收完文件开始解压文件
				String[] folderArray = zipPath.split("/");
				StringBuilder targetFolder = new StringBuilder(zipPath.substring(0, zipPath.lastIndexOf("/") + 1));
				// The file name must contain "."; otherwise substring throws, the outer catch
				// handles it and false is returned.
				targetFolder.append(folderArray[folderArray.length-1].substring(0, folderArray[folderArray.length-1].lastIndexOf("."))).append("/");
				//开始解压文件
				boolean unzipped = ZipUtils.unzip(zipPath, targetFolder.toString());
				if (unzipped) 
				{
			    	try
			    	{
			    		FileUtils fileUtils = new FileUtils();
			    		String flagPath = targetFolder + "images/";
			    		// A .nomedia file in images/ keeps the media scanner from indexing the
			    		// extracted images.
			    		if ((new File(flagPath)).exists())
			    			fileUtils.writeTextFile(targetFolder + "images/.nomedia", "");
			    		
			    		extracted = true;
			    	}
			    	catch(Exception e)
			    	{
			    		e.printStackTrace();
			    	}
			    	(new File(zipPath)).delete();
				}
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		return extracted;
	}
	
}
