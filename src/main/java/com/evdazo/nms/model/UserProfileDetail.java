package com.evdazo.nms.model;

public final class UserProfileDetail extends UserProfile {
	private String altName;

	private String pid;

	private String nmsDomain;

	@Override
	public final void setLegacyName(String legacyName) {
		altName = legacyName;
	}

	@Override
	public final String getLegacyName() {
		return altName;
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
