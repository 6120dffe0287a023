/*
 * Read-only bean Gson fills from the week JSON: the per-day entries plus the week's text fields,
 * all kept as strings.
 */
package com.garlario.parent.bean;

import java.util.List;
import java.io.Serializable;

/**
 * A week's class plan, as WeekBean's Description JSON holds it.
 */
public class OneWeekCourseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null, not an empty list, when the JSON has no days key.
	 */
	private List<WeekDayCourseBean> days;
	private String subject;
	private String main;
	private String parents;
	private String start;
	private String end;

	public List<WeekDayCourseBean> getDays() {
		return days;
	}

	public String getSubject() {
		return subject;
	}

	public String getMain() {
		return main;
	}

	public String getParents() {
		return parents;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}
}
