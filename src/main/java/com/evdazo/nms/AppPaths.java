/*
 * Builds the app's storage paths under the external storage root when the class loads; each
 * directory path ends with a separator, so a file name can be appended directly.
 */
package com.evdazo.nms;

import android.os.Environment;

import java.io.File;

/**
 * The derived paths are final and fixed at class load, so reassigning externalRoot later leaves
 * them on the old root.
 */
public abstract class AppPaths {

	public static boolean storageReady = false;

	/**
	 * 外部存储的根目录
	 */
	public static String externalRoot = Environment
			.getExternalStorageDirectory().toString();

	/**
	 * Nms根目录
	 */
	public static final String nmsRoot = externalRoot + File.separator + "NMS"
			+ File.separator;

	/**
	 * MO短信的存放目录
	 */
	public static final String moDir = nmsRoot + "MO" + File.separator;
	/**
	 * MT短信的存放目录
	 */
	public static final String mtDir = nmsRoot + "MT" + File.separator;
	/**
	 * 草稿目录
	 */
	public static final String draftDir = nmsRoot + "DRAFT" + File.separator;

	/**
	 * 下载文件目录
	 */
	public static final String downloadDir = externalRoot + File.separator
			+ "NMSDownload" + File.separator;

	/**
	 * 文件缓存目录
	 */
	public static final String fileCacheDir = nmsRoot + "FileCache"
			+ File.separator;
}
