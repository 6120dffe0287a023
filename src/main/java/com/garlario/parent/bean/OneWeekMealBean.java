/*
 * Read-only wrapper around the per-day menu list; days is null when the key is missing.
 */
package com.garlario.parent.bean;

import java.util.List;
import java.io.Serializable;

/**
 * A week's menu, as WeekBean's Description JSON holds it.
 */
public class OneWeekMealBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<WeekDayMealBean> days;

	public List<WeekDayMealBean> getDays() {
		return days;
	}
}
