package com.evdazo.nms.model;

import java.io.Serializable;

public final class StatusResult implements Serializable {
	public String key;
	public String value;
	/**
	 * Because flag is boxed, it is null until assigned.
	 */
	public Boolean flag;
}
