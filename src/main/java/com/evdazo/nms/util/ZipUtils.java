/*
 * Unpacks a zip archive whose entry names are GBK-encoded into a target folder, replacing that
 * folder's earlier contents. Each file entry is checked to stay inside the target before it is
 * written. Folders are made from file paths, not from directory entries. On an IOException the
 * archive file itself is deleted and false is returned.
 */
package com.evdazo.nms.util;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

@SuppressWarnings("deprecation")
public final class ZipUtils {
	public static boolean unzip(String unzip_file, String dest_path) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(unzip_file, "gbk");
			Enumeration entries = zipFile.getEntries();
			byte[] buffer = new byte[8192];
			File dest = new File(dest_path);
			// deleteFolder removes the target folder itself, and mkdirs recreates it for the first
			// file; an archive with no files leaves no target folder.
			if (dest.exists() && dest.isDirectory()) {
				//清除目标目录中的所有文件
				FileUtils utils = new FileUtils();
				if (dest_path.endsWith("/")) {
					utils.deleteFolder(dest_path.substring(0, dest_path.length() - 1));
				} else {
					utils.deleteFolder(dest_path);
				}
			}
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (!entry.isDirectory()) {
					InputStream inputStream = zipFile.getInputStream(entry);
					File local_file = new File(dest_path, entry.getName());
					// Adding the separator stops a sibling such as "/data/outx" from matching
					// "/data/out"; an entry such as "../x" resolves outside and aborts the unzip.
					String destCanonical = dest.getCanonicalPath();
					if (!destCanonical.endsWith(File.separator)) {
						destCanonical += File.separator;
					}
					if (!local_file.getCanonicalPath().startsWith(destCanonical)) {
						inputStream.close();
						// Files already written stay; the catch below then deletes the archive.
						throw new IOException("entry outside target directory: " + entry.getName());
					}
					if (!local_file.getParentFile().exists()) {
						local_file.getParentFile().mkdirs();
					}
					BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(local_file));
					while (true) {
						int i = inputStream.read(buffer);
						if (i == -1) {
							break;
						}
						outputStream.write(buffer, 0, i);
					}
					outputStream.close();
					inputStream.close();
				}
			}
			zipFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Only IOException reaches this branch; other exceptions propagate without deleting
			// the archive.
			try {
				// Closed first, so the archive can be deleted.
				if (zipFile != null)
					zipFile.close();
				File file = new File(unzip_file);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			} 
			return false;
		}
		return true;
	}
}
