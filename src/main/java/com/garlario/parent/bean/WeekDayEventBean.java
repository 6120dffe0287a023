/*
 * Read-only day entry Gson fills by lower-case key; WeekEventAdapter shows its three strings as
 * one row.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 * One day of a week's events.
 */
public class WeekDayEventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String weekday;
	private String event;

	public String getDate() {
		return date;
	}

	public String getWeekday() {
		return weekday;
	}

	public String getEvent() {
		return event;
	}
}
