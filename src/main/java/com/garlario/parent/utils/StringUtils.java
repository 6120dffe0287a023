/*
 * Input checks; isEmpty treats null and whitespace-only text alike, so " " counts as empty.
 */
package com.garlario.parent.utils;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * An 11-digit mainland mobile number, starting with 13 to 19.
	 */
	public static boolean isValidMobile(String s) {
		// matches needs the whole string to fit, so surrounding spaces or a leading +86 fail.
		return s != null && s.matches("1[3-9]\\d{9}");
	}
}
