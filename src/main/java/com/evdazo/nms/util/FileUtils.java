/*
 * Static helpers write streams, text and bitmaps to files and copy or delete single files, while
 * the folder helpers are instance methods that call one another. moveFolder copies with copyFolder
 * and then calls deleteFolder, which empties a folder through clearFolder before removing it.
 * clearFolder in turn recurses into subfolders. Errors are logged and swallowed, so only
 * copyFolder tells the caller whether it worked.
 */
package com.evdazo.nms.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

public final class FileUtils {
	/**
	 * Replaces the target's contents, creating missing parent folders from the text before the
	 * last "/". The input stream is closed in every case, so the caller gives it up; a null stream
	 * does nothing.
	 */
	public static void writeStreamToFile(InputStream inputStream, String targetFile) {
		if (inputStream != null) {
			try {
				File file = new File(targetFile);
				if (!file.exists()) {
					File dir = new File(targetFile.substring(0, targetFile.lastIndexOf("/")));
					dir.mkdirs();
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(targetFile);
		       	byte[] b = new byte[1024];
		        int i = 0;
		        while ((i = inputStream.read(b)) >= 0) {
		        	fos.write(b, 0, i);
		        }
		        fos.close();
			} catch (Exception e) {
				Log.e("9588", "copy file error to " + targetFile);
				Log.e("9588", e.toString());
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						Log.e("9588", e.toString());
					}
				}
			}
		}
	}
	
    /**
     * mkdir creates only the last path level, so nothing is made when the parent is missing, and
     * no error is logged.
     */
    public static void createFolder(String folder) {
    	try {
    		String filePath = folder.toString();
            File myFilePath = new File(filePath);
            if (!myFilePath.exists()) {
                myFilePath.mkdir();
            }
        } catch (Exception e) {
        	Log.e("9588", "create folder error:" + folder);
            e.printStackTrace();
        }
    }
    
    /**
     * Overwrites the file and ends the content with a line separator; the parent folder must
     * already exist.
     */
    public static void writeTextFile(String filename, String content) {
    	try {
    		File dateFile = new File(filename);
    		if (!dateFile.exists()) {
    			dateFile.createNewFile();
    		}
    		FileWriter fw = new FileWriter(dateFile);
    		PrintWriter pw = new PrintWriter(fw);
    		pw.println(content);
    		fw.close();
        } catch (Exception e) {
        	Log.e("9588", "create file error:" + filename);
            e.printStackTrace();
        }
    }
    
    /**
     * PNG is lossless, so the quality argument has no effect on the output.
     */
    public static byte[] bitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();  
		bm.compress(Bitmap.CompressFormat.PNG, 100, os);  
		try {
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os.toByteArray();
	}
    
    /**
     * delete fails silently on a folder that still has entries; deleteFolder handles those.
     */
    public static void deleteFile(String filePath) {
    	try {
    		String pathString = filePath.toString();
            File myFilePath = new File(pathString);
            myFilePath.delete();
        } catch (Exception e) {
        	Log.e("9588", "delete folder error:" + filePath);
            e.printStackTrace();
        }
    }
    
    /**
     * A missing source does nothing; an existing target is overwritten.
     */
    public static void copyFile(String oldPath, String newPath) { 
        try { 
            int byteread = 0; 
            File oldfile = new File(oldPath); 
            if (oldfile.exists()) { //文件存在时 
                InputStream inStream = new FileInputStream(oldPath); //读入原文件 
                FileOutputStream fs = new FileOutputStream(newPath); 
                byte[] buffer = new byte[1444]; 
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    fs.write(buffer, 0, byteread); 
                } 
                fs.close();
                inStream.close(); 
            } 
        } 
        catch (Exception e) { 
            Log.e("9588", "copy file error:" + oldPath + " to " + newPath);
            e.printStackTrace(); 
        } 
    } 
    
    //删除文件夹 
    //param folderPath 文件夹完整绝对路径 
    public final void deleteFolder(String folderPath) {
        // The final delete only succeeds on an empty folder, so any entry that clearFolder could
        // not remove leaves the folder in place.
        try {
            clearFolder(folderPath); //删除完里面所有内容 
            String pathString = folderPath.toString();
            File myFilePath = new File(pathString);
            myFilePath.delete(); //删除空文件夹 
        } catch (Exception e) {
        	Log.e("9588", "delete folder error:" + folderPath);
            e.printStackTrace(); 
        }
    }
    
    //复制文件夹 
    //param oldPath String 原文件路径 如：c:/fqf 
    //param newPath String 复制后路径 如：f:/fqf/ff 
    public final boolean copyFolder(String oldPath, String newPath) { 
        // Copies files and, recursively, subfolders into newPath, creating it first. A source that
        // is not a folder lists as null, leaving just the empty target and returning true. The
        // first failure returns false and keeps what was already copied.
        try { 
            File newPathFile = new File(newPath); 
            if (!newPathFile.exists()) {
            	newPathFile.mkdirs();
            }
            File a = new File(oldPath); 
            String[] file = a.list(); 
            File temp = null; 
            if (file != null) {
                for (int i = 0; i < file.length; i++) { 
                    if (oldPath.endsWith(File.separator)) {
                        temp = new File(oldPath + file[i]); 
                    } else {
                        temp = new File(oldPath + File.separator + file[i]); 
                    }
                    if (temp.isFile()) {
                        FileInputStream input = new FileInputStream(temp); 
                        // Files of the same name in the target are overwritten.
                        FileOutputStream output = new FileOutputStream(newPath + "/" + 
                                                (temp.getName()).toString()); 
                        byte[] b = new byte[1024 * 5]; 
                        int len; 
                        while ( (len = input.read(b)) != -1) {
                            output.write(b, 0, len); 
                        }
                        output.flush(); 
                        output.close(); 
                        input.close(); 
                    }
                    if (temp.isDirectory()) { //如果是子文件夹 
                        // A failed subfolder copy stops the whole copy at once.
                        if (!copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]))
                            return false;
                    } 
                } 
            }
        } catch (Exception e) { 
            Log.e("9588", "copy folder error from " + oldPath + " to " + newPath);
            e.printStackTrace(); 
            return false;
        } 
        return true;
    } 

    //移动文件夹 
    //param oldPath String 如：c:/fqf 
    //param newPath String 如：d:/fqf 
    public final void moveFolder(String oldPath, String newPath) { 
        // The source stays when any file failed to copy.
        if (copyFolder(oldPath, newPath))
            deleteFolder(oldPath); 
    } 
    
    //清空文件夹 
    //param path 文件夹完整绝对路径 
    public final void clearFolder(String path) {
    	// Deletes every file and subfolder inside path but keeps path itself; a missing path or a
    	// plain file does nothing.
    	File a=new File(path);  
        if(a.exists() && a.isDirectory()){  
            String[] file = a.list(); 
            File temp = null; 
            for (int i = 0; i < file.length; i++) { 
                if (path.endsWith(File.separator)) {
                    temp = new File(path + file[i]); 
                } else {
                    temp = new File(path + File.separator + file[i]); 
                }
                if (temp.isFile()) { 
                    temp.delete(); 
                }
                if (temp.isDirectory()) { //如果是子文件夹 
                    clearFolder(path + "/" + file[i]); //先删除文件夹里面的文件 
                    // deleteFolder clears the subfolder again, finds it already empty, and then
                    // removes it.
                    deleteFolder(path + "/" + file[i]); //再删除空文件夹 
                } 
            }     
        }
    }
}
