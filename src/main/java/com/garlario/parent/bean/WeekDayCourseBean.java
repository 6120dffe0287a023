/*
 * Read-only day entry Gson fills from the week plan's days list by lower-case key; absent keys
 * read as null.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 * One day of a week's class plan.
 */
public class WeekDayCourseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String weekday;
	private String todayschedule;

	public String getDate() {
		return date;
	}

	public String getWeekday() {
		return weekday;
	}

	public String getTodayschedule() {
		return todayschedule;
	}
}
