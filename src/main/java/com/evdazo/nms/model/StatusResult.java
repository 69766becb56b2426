package com.evdazo.nms.model;

import java.io.Serializable;

public final class StatusResult implements Serializable {
	public String name;
	public String number;
	/**
	 * Because checked is boxed, it is null until assigned.
	 */
	public Boolean checked;
}
