package com.evdazo.nms.model;

import java.io.Serializable;

/**
 * One row of nms_table: a received message (type 0), an outgoing one (type 1) or a draft (type 2).
 */
public class NmsMessage implements Serializable {
	public int id;
	public String url;
	/** Received: the sender's number. Outgoing and drafts: the comma-separated recipients. */
	public String msisdn;
	public String subject;
	public String content;
	public String receiveDate;
	public String nmsId;
	public String actualUserId;
	public String fromUserId;
	public String fromUserName;
	public String sendTime;
	public boolean read;
	public int downloadCount;
	public int type;
	/**
	 * 0 new, 1 downloading, 2 downloaded, 3 download failed, 4 sending, 5 sent, 6 send failed,
	 * 7 meta file missing.
	 */
	public int status;
	public String originId;
	public String iconType;
	public String nmsUrlId;
	public String commentsId;

	/** Not stored: the host the message is posted to. */
	public String nmsDomain;
	/** Not stored: ticked on the delete screen. */
	public boolean checked;
}
