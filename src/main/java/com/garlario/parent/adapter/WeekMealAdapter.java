/*
 * Fills WeekDayAdapter's rows from menu day beans, one bean per row.
 */
package com.garlario.parent.adapter;

import android.app.Activity;

import com.garlario.parent.bean.WeekDayMealBean;

/**
 * One row per day of the week's menu: the date, the weekday and that day's meals.
 */
public class WeekMealAdapter extends WeekDayAdapter<WeekDayMealBean> {

	public WeekMealAdapter(Activity activity, int resource) {
		super(activity, resource);
	}

	@Override
	protected String[] texts(WeekDayMealBean day) {
		// Null bean fields pass straight to setText; no defaults are put in here.
		return new String[]{day.getDate(), day.getWeekday(), day.getMeal()};
	}
}
