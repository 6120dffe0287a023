/*
 * Read-only wrapper Gson fills; days stays null when the JSON lacks that key.
 */
package com.garlario.parent.bean;

import java.util.List;
import java.io.Serializable;

/**
 * A week's events, as WeekBean's Description JSON holds it.
 */
public class OneWeekEventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<WeekDayEventBean> days;

	public List<WeekDayEventBean> getDays() {
		return days;
	}
}
