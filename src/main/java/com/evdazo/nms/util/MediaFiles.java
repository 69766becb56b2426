/*
 * Prepares attachment files in a TEMP folder under AppPaths.moDir and classifies files or links by
 * their suffix. copyToTemp and compressImage each write a new file there, then set the
 * Attachment's name and filePath in place and return the same object; on an exception they log it
 * and return the Attachment unchanged. compressImage shrinks images larger than 320x480 and
 * re-encodes them as JPEG, while files it cannot decode are only copied. deleteFolder removes a
 * folder under AppPaths.mtDir, and getMimeType maps a path or URL suffix to a MIME type or to the
 * marker "link".
 */
package com.evdazo.nms.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evdazo.nms.AppPaths;
import com.evdazo.nms.model.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class MediaFiles
{
	private static final String TAG = "9588";

	public static Attachment copyToTemp(String originPath, Attachment attachment) {
		try
		{
			// Keeps the base name and extension with a random suffix between them, so
			// "/sd/pic.png" becomes "pic_<random>.png". A path without a dot makes substring
			// throw; the catch leaves the attachment untouched.
			int begin = originPath.lastIndexOf("/")+1;
			int offset = originPath.lastIndexOf(".");
			String fileName = originPath.substring(begin, offset)+"_"+StringUtils.randomString()+originPath.substring(offset, originPath.length());
			String newDirectory = AppPaths.moDir+"TEMP";
			File file = new File(newDirectory);
			if (!file.exists())
			{
				file.mkdirs();
			}
			String filePath = file+File.separator+fileName;
			Log.d(TAG,"temp path:"+filePath);
			FileUtils.copyFile(originPath, filePath);
			attachment.name = fileName;
			attachment.filePath = filePath;
			
		}catch (Exception e){
			e.printStackTrace();
		}
		return attachment;
	}
	
	 public static boolean deleteFolder(String dirName) {
		boolean flag = false;
		try
		{
			// Returns true once deleteRecursive finishes without throwing. File.delete reports
			// failure by returning false rather than throwing, so true does not prove the folder
			// is gone.
			new MediaFiles().deleteRecursive(new File(AppPaths.mtDir+"/"+dirName));
			flag = true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Deletes children depth-first so that each directory is empty before its own delete, which
	 * File.delete requires.
	 */
	private void deleteRecursive(File directory) {
	     File[]files=directory.listFiles();
	     if(files!=null && files.length>0){
	       for(File f:files){
		   if(f.isDirectory())
		     deleteRecursive(f);
		   else
		     f.delete();
	    }
	  }
	  directory.delete();
	}

	public static Attachment compressImage(String filePath, Attachment attachment)
	{
		try
		{
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			Log.d(TAG,"image size："+attachment.size);
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			// BitmapFactory sets both to -1 when it cannot decode the file, which sends non-images
			// to the plain copy below.
			newOpts.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, newOpts);
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			if(w<0&&h<0){
				String fileName = null;
				if(filePath.lastIndexOf(".")>0){
					// Only the extension is kept, after a random UUID name; a path whose last dot
					// is not after position 0 gives a copy with no extension.
					fileName = UUID.randomUUID().toString()+filePath.substring(filePath.lastIndexOf("."), filePath.length());
				}else{
					fileName = UUID.randomUUID().toString();
				}
				String newDirectory = AppPaths.moDir+"TEMP";
				File file = new File(newDirectory);
				if (!file.exists())
				{
					file.mkdirs();
				}
				String newPath = file+File.separator+fileName;
				Log.d(TAG,"temp path:"+newPath);
				FileUtils.copyFile(filePath, newPath);
				attachment.name = fileName;
				attachment.filePath = newPath;
				return attachment;
			}
			
			Log.d(TAG,"old size:"+w+" x "+h);
			// scale ratio against a 320x480 bound, keeping the aspect ratio
			float be;
			int newWidth;
			int newHeight;
			// be is the shrink factor that fits the target box: 1280x960 has w > h, so be = 4.0
			// and the target is 320x240; 600x1000 gives be = 1000/480 ≈ 2.08 and a target of
			// 288x480.
			if (w <= 320 && h <= 480) 
			{
				be = 0.0F;
				newHeight = 0;
				newWidth = 0;
			} 
			else if (w > h) 
			{
				be = w / 320.0F;
				newWidth = 320;
				newHeight = (int) (h / be);
			} 
			else 
			{
				be = h / 480.0F;
				newWidth = (int) (w / be);
				newHeight = 480;
			}
			BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
			// Takes the integer part of be plus one, so be 4.0 gives 5 and be 0 gives 1, meaning
			// no subsampling. BitmapFactory rounds values that are not powers of two down, so 5
			// decodes at 1/4 size.
			scaledOpts.inSampleSize = (int) be + 1;
			scaledOpts.inJustDecodeBounds = false;
			// The decoder overwrites outWidth and outHeight rather than reading them, so these
			// values only feed the log line below.
			scaledOpts.outHeight = newHeight;
			scaledOpts.outWidth = newWidth;
			Log.d(TAG,"new size:"+scaledOpts.outWidth+" x "+scaledOpts.outHeight);
			bitmap = BitmapFactory.decodeFile(filePath, scaledOpts);
			if(bitmap!=null){
				String fileName = UUID.randomUUID().toString()+".jpg";
				String newDirectory = AppPaths.moDir+"TEMP";
				File file = new File(newDirectory);
				if (!file.exists())
				{
					file.mkdirs();
				}
				String newPath = file+File.separator+fileName;
				Log.d(TAG,"temp path:"+newPath);
				File newFile = new File(newPath);
				OutputStream outStream = new FileOutputStream(newFile);
				// Writes JPEG at quality 80 under a new UUID ".jpg" name, whatever the source
				// format; the source file is left as it was.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
				outStream.close();
				attachment.name = fileName;
				attachment.filePath = newPath;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG,e.toString());
		}
		return attachment;
	}
	
	public static String getMimeType(String url) {
	        String type = null;
	        String extension = url.substring(url.lastIndexOf(".") + 1,url.length()).toLowerCase();
	        if(extension.indexOf("?")>=0){
	        	extension = extension.substring(0, extension.indexOf("?"));
	        }
	        // Drops the path after the domain, so "com/" and "com/page" become "com".
	        if(extension.indexOf("/")>=0){
	          	extension = extension.substring(0, extension.indexOf("/"));
	        }
	        if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") ||
					extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav")) {
					type = "audio/*";
					return type;
	        }
			if (extension.equals("3gp") || extension.equals("mp4")) {
				type = "video/*";
				return type;
			}
			if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") ||
					extension.equals("jpeg") || extension.equals("bmp")) {
				type = "image/*";
				return type;
			}
			if (extension.equals("apk")) {
				type = "application/vnd.android.package-archive";
				return type;
			}
			if (extension.equals("doc")) 
				type = "application/msword";
			else if(extension.equals("docx"))
				type = "application/msword";
			else if (extension.equals("xls")) 
				type = "application/msexcel";
			else if(extension.equals("xlsx"))
				type = "application/msexcel";
			else if (extension.equals("ppt")) 
				type = "application/vnd.ms-powerpoint";
			else if(extension.equals("pptx"))
				type = "application/vnd.ms-powerpoint";
			else if (extension.equals("pdf")) 
				type = "application/pdf";
			else if (extension.equals("rar")) 
				type="application/rar";
			else if (extension.equals("zip")) 
				type = "application/zip";
			else
				if(extension.equals("html")||
						extension.equals("htm")||
						extension.equals("shtml")||
						extension.equals("asp")||
						extension.equals("aspx")||
						extension.equals("jsp")||
						extension.equals("php")||
						extension.equals("perl")||
						extension.equals("cgi")||
						extension.equals("xml")||
						extension.equals("com")||
						extension.equals("cn")||
						extension.equals("mobi")||
						extension.equals("tel")||
						extension.equals("asia")||
						extension.equals("net")||
						extension.equals("org")||
						extension.equals("name")||
						extension.equals("me")||
						extension.equals("info")||
						extension.equals("cc")||
						extension.equals("hk")||
						extension.equals("biz")||
						extension.equals("tv")||
						extension.equals("公司")||
						extension.equals("网络")||
						extension.equals("中国")){
					type = "link";
					
			}
			else
				type = "/*";      
	        return type;
	 }
	
}
