/*
 * Lists a week's days, showing the date, weekday and schedule for each day that has a schedule and
 * collapsing the rest. Row views are reused, with their four child views held in a ViewHolder
 * stored as the tag.
 */
package com.garlario.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.WeekDayCourseBean;

public class WeekCourseAdapter extends ArrayAdapter<WeekDayCourseBean> {

	private Activity mActivity;

	public WeekCourseAdapter(Activity activity, int resource) {
		super(activity, resource);
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_week_course, parent, false);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.day_date);
			viewHolder.weekDay = (TextView) convertView
					.findViewById(R.id.week_day);
			viewHolder.course = (TextView) convertView
					.findViewById(R.id.course);
			viewHolder.courseLayout = (LinearLayout) convertView
					.findViewById(R.id.course_layout);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WeekDayCourseBean weekDayCourseBean = getItem(position);

		// A null or empty schedule hides the whole course layout and leaves its texts as they
		// were, so stale text from a reused row stays out of sight. Example: a day whose schedule
		// is "" takes no space.
		if (weekDayCourseBean.getTodayschedule()== null || weekDayCourseBean.getTodayschedule().equals(
				"")) {
			viewHolder.courseLayout.setVisibility(View.GONE);
		} else {

			// Visibility is restored here because a reused row may have been hidden for an earlier
			// empty day.
			viewHolder.courseLayout.setVisibility(View.VISIBLE);
			viewHolder.date.setText(weekDayCourseBean.getDate());
			viewHolder.course.setText(weekDayCourseBean.getTodayschedule());
			viewHolder.weekDay.setText(weekDayCourseBean.getWeekday());
		}

		return convertView;
	}

	static class ViewHolder {
		TextView date;

		TextView weekDay;

		TextView course;

		LinearLayout courseLayout;
	}
}
