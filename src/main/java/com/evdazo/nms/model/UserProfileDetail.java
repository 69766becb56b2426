/*
 * Adds pid and NMS domain to a profile; RegisterResponse builds one of these for a registered
 * user.
 */
package com.evdazo.nms.model;

public final class UserProfileDetail extends UserProfile {
	/**
	 * Shadows the parent's private imsi field.
	 */
	private String imsi;

	private String pid;

	private String nmsDomain;

	@Override
	public final void setImsi(String imsi) {
		this.imsi = imsi;
	}

	@Override
	public final String getImsi() {
		return imsi;
	}

	public final void setPid(String pid) {
		this.pid = pid;
	}

	public final void setNmsDomain(String nmsDomain) {
		this.nmsDomain = nmsDomain;
	}

	public final String getPid() {
		return pid;
	}

	public final String getNmsDomain() {
		return nmsDomain;
	}
}
