package com.evdazo.nms.model;

import java.io.Serializable;

/**
 * One file of a message, a row of attachment_table.
 */
public class Attachment implements Serializable {
	public int id;
	public int nmsId;
	/** 0 picture, 3 any other file. */
	public int type;
	public int size;
	/** The file name on disk. */
	public String name;
	public String displayName;
	public String uri;
	public String lastPathSegment;
	/** The full path of the file. */
	public String filePath;
}
