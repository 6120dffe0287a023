/*
 * Base list adapter that renders each item of a week plan as a row of three texts; subclasses only
 * supply those texts, while row inflation and view reuse happen here.
 */
package com.garlario.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlario.parent.R;

/**
 * One row per day of a week's plan, inflated from the given layout: the day's date, its weekday
 * and what the plan holds for it. Subclasses pick those three texts from their day bean.
 */
abstract class WeekDayAdapter<T> extends ArrayAdapter<T> {

	private Activity mActivity;
	private int mResource;

	WeekDayAdapter(Activity activity, int resource) {
		super(activity, resource);
		mActivity = activity;
		mResource = resource;
	}

	/** The date, the weekday and the day's text, in this order. */
	protected abstract String[] texts(T day);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with attachToRoot false because the list adds the row itself; the layout
			// must contain day_date, week_day and day_desc, or setText below fails on a null view.
			convertView = ((LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					mResource, parent, false);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.day_date);
			viewHolder.weekDay = (TextView) convertView
					.findViewById(R.id.week_day);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.day_desc);

			// The holder rides in the tag, so a recycled row skips the three lookups.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An array shorter than three throws here.
		String[] texts = texts(getItem(position));
		viewHolder.date.setText(texts[0]);
		viewHolder.weekDay.setText(texts[1]);
		viewHolder.desc.setText(texts[2]);

		return convertView;
	}

	static class ViewHolder {
		TextView date;

		TextView weekDay;

		TextView desc;
	}
}
