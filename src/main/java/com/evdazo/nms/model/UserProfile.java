/*
 * Holds a user's identity and avatar details as a Serializable bean with no checks in its
 * accessors. RegisterResponse fills msisdn, nick name, head file, head id, head type and
 * signature, but not userId, headFileId or imsi.
 */
package com.evdazo.nms.model;

import java.io.Serializable;

public class UserProfile implements Serializable {
	private int userId;
	private String msisdn;
	/**
	 * On a UserProfileDetail this field is never used, because both imsi accessors there go to the
	 * subclass's own field.
	 */
	private String imsi;
	private String nickName;
	/**
	 * headFile and headFileId are separate fields with separate accessors, so setting one does not
	 * change the other.
	 */
	private String headFile;
	private String headId;
	private int headType;
	private String signature;
	private String headFileId;

	public final int getUserId() {
		return userId;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public final String getMsisdn() {
		return msisdn;
	}

	public final void setHeadType(int headType) {
		this.headType = headType;
	}

	/**
	 * Unlike the other accessors, the imsi pair can be overridden, and UserProfileDetail
	 * overrides both. Overriding only one would make the setter and getter use different fields.
	 */
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImsi() {
		return imsi;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public final String getNickName() {
		return nickName;
	}

	public final void setHeadFile(String headFile) {
		this.headFile = headFile;
	}

	public final String getHeadFile() {
		return headFile;
	}

	public final void setHeadId(String headId) {
		this.headId = headId;
	}

	public final String getHeadId() {
		return headId;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final int getHeadType() {
		return headType;
	}

	public final void setHeadFileId(String headFileId) {
		this.headFileId = headFileId;
	}

	public final String getSignature() {
		return signature;
	}

	public final String getHeadFileId() {
		return headFileId;
	}
}
