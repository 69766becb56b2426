/*
 * Checks that ZipUtils.unzip decodes entry names stored in GBK, extracts file contents unchanged,
 * and clears files already in the destination folder.
 */
package com.evdazo.nms.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unzipsGbkNamesIntoAFreshFolder() throws Exception {
		File zip = tmp.newFile("m.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Entry names are written in GBK, so the Chinese file name is found only if unzip decodes
		// names as GBK.
		out.setEncoding("gbk");
		out.putNextEntry(new ZipEntry("图片.txt"));
		out.write("甲".getBytes("UTF-8"));
		out.closeEntry();
		out.putNextEntry(new ZipEntry("Index.htm"));
		out.write("<html/>".getBytes("UTF-8"));
		out.closeEntry();
		out.close();

		File dest = tmp.newFolder("MT", "7");
		File stale = new File(dest, "old.txt");
		assertTrue(stale.createNewFile());

		// The destination is given with a trailing slash, and true marks success.
		assertTrue(ZipUtils.unzip(zip.getPath(), dest.getPath() + "/"));
		assertEquals("甲", new String(Files.readAllBytes(new File(dest, "图片.txt").toPath()), "UTF-8"));
		assertTrue(new File(dest, "Index.htm").exists());
		// The file that existed before extraction is gone, so unzip empties the folder first.
		assertFalse(stale.exists());
	}
}
