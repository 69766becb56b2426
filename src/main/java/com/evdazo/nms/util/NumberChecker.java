package com.evdazo.nms.util;

/**
 * Tells a mobile number: eleven digits starting with 1.
 */
public final class NumberChecker {
	private final String number;

	public NumberChecker(String number) {
		this.number = number;
	}

	public boolean isValid() {
		return number != null && number.matches("1\\d{10}");
	}
}
