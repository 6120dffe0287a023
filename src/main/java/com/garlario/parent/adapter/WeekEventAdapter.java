/*
 * Fills WeekDayAdapter's rows from event day beans, one bean per row.
 */
package com.garlario.parent.adapter;

import android.app.Activity;

import com.garlario.parent.bean.WeekDayEventBean;

/**
 * One row per day of the week's events: the date, the weekday and that day's events.
 */
public class WeekEventAdapter extends WeekDayAdapter<WeekDayEventBean> {

	public WeekEventAdapter(Activity activity, int resource) {
		super(activity, resource);
	}

	@Override
	protected String[] texts(WeekDayEventBean day) {
		// Null bean fields pass straight to setText; no defaults are put in here.
		return new String[]{day.getDate(), day.getWeekday(), day.getEvent()};
	}
}
