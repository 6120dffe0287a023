/*
 * Shared formatters built with Locale.US, so digits and field order stay the same whatever the
 * device language; getDateTime stamps the current moment in the backend form.
 */
package com.garlario.parent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** The backend's timestamp form. */
	public static final SimpleDateFormat utcDatetimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	/** The date as the screens show it. */
	public static final SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public static String getDateTime() {
		return utcDatetimeFormatter.format(new Date());
	}
}
