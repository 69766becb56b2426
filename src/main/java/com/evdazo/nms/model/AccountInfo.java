/*
 * A plain Serializable bean: every field is private and changes only through its setter, with no
 * checks, so unset strings are null and unset ints are 0.
 */
package com.evdazo.nms.model;

import java.io.Serializable;

/**
 * One comment on a message and its author. Only content, date, msisdn, nickName and headId have
 * getters; id, type, headType, headFile and signature can only be set here.
 */
public final class AccountInfo implements Serializable {
	/**
	 * id is kept as text, unlike the int userId of UserProfile.
	 */
	private String id;
	private int type;

	private String content;
	private String signature;
	private String date;

	private String headId;
	private String nickName;
	private String msisdn;

	private int headType;
	private String headFile;

	public final String getContent() {
		return content;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getDate() {
		return date;
	}

	public final void setHeadType(int headType) {
		this.headType = headType;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getMsisdn() {
		return msisdn;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getNickName() {
		return nickName;
	}

	public final void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public final String getHeadId() {
		return headId;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public final void setHeadId(String headId) {
		this.headId = headId;
	}

	public final void setHeadFile(String headFile) {
		this.headFile = headFile;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}
}
