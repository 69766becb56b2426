package com.evdazo.nms.model;

import java.io.Serializable;

/**
 * Serializable value holder. Only name, title, email, phone and region have getters; key, version,
 * level, avatar and nickname can only be set here.
 */
public final class AccountInfo implements Serializable {
	private String key;
	private int version;

	private String name;
	private String nickname;
	private String title;

	private String region;
	private String phone;
	private String email;

	private int level;
	private String avatar;

	public final String getName() {
		return name;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getTitle() {
		return title;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getEmail() {
		return email;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getRegion() {
		return region;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
