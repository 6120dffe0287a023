/*
 * Shows daily sign-in and sign-out records from a cursor. newView inflates item_sign and caches
 * eight child views as id-keyed tags. bindView converts the current row to a PerformanceBean,
 * writes its date and picks what to show for each time. A null time shows nothing, "00:00:00"
 * shows the name and an image, and any other value shows the name and the time text. The whole
 * time block is hidden when both times are null.
 */
package com.garlario.parent.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.PerformanceBean;
import com.garlario.parent.provider.convert.PerformanceBeanConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SignListAdapter extends CursorAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public SignListAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mLayoutInflater.inflate(R.layout.item_sign, parent, false);

		RelativeLayout signLayout = (RelativeLayout) view
				.findViewById(R.id.sigin_layout);

		TextView signDate = (TextView) view.findViewById(R.id.sign_date);

		TextView signInTime = (TextView) view.findViewById(R.id.sign_in_time);
		TextView signOutTime = (TextView) view.findViewById(R.id.sign_out_time);
		ImageView signInImage = (ImageView) view
				.findViewById(R.id.sign_in_image);
		ImageView signOutImage = (ImageView) view
				.findViewById(R.id.sign_out_image);
		TextView signInName = (TextView) view.findViewById(R.id.sign_in_name);
		TextView signOutName = (TextView) view.findViewById(R.id.sign_out_name);
		view.setTag(R.id.sigin_layout, signLayout);
		view.setTag(R.id.sign_date, signDate);
		view.setTag(R.id.sign_in_time, signInTime);
		view.setTag(R.id.sign_out_time, signOutTime);
		view.setTag(R.id.sign_in_image, signInImage);
		view.setTag(R.id.sign_out_image, signOutImage);
		view.setTag(R.id.sign_in_name, signInName);
		view.setTag(R.id.sign_out_name, signOutName);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final PerformanceBean performanceBean = get(cursor);

		RelativeLayout signLayout = (RelativeLayout) view
				.getTag(R.id.sigin_layout);
		TextView signDate = (TextView) view.getTag(R.id.sign_date);
		TextView signInTime = (TextView) view.getTag(R.id.sign_in_time);
		TextView signInName = (TextView) view.getTag(R.id.sign_in_name);
		ImageView signInImage = (ImageView) view.getTag(R.id.sign_in_image);
		TextView signOutName = (TextView) view.getTag(R.id.sign_out_name);
		TextView signOutTime = (TextView) view.getTag(R.id.sign_out_time);
		ImageView signOutImage = (ImageView) view.getTag(R.id.sign_out_image);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = performanceBean.getDate();

		// If parsing fails, the catch leaves date holding the bean's raw string, so the
		// unformatted value is shown instead of an empty field.
		try {
			date = format.format(format.parse(performanceBean.getDate()));
		} catch (ParseException e) {
		}
		signDate.setText(date);

		//签到签出全无则整个时间栏都隐藏	
		if (performanceBean.getInTime() == null
				&& performanceBean.getOutTime() == null) {
			signLayout.setVisibility(View.GONE);			
		} else {
			signLayout.setVisibility(View.VISIBLE);
		}

		// Each case sets all three sign-in views, because rows are reused and any view left
		// untouched would keep the previous record's visibility. Example: an in time of "08:15:00"
		// shows the name and that text and hides the image.
		if (performanceBean.getInTime() == null) {
			signInName.setVisibility(View.GONE);
			signInTime.setVisibility(View.GONE);
			signInImage.setVisibility(View.GONE);
		} else {
			// The string "00:00:00" is compared exactly; it shows the image in place of a time,
			// and the hidden time view keeps whatever text it last had.
			if (performanceBean.getInTime().equals("00:00:00")) {
				signInName.setVisibility(View.VISIBLE);
				signInTime.setVisibility(View.GONE);
				signInImage.setVisibility(View.VISIBLE);
			} else {
				signInTime.setText(performanceBean.getInTime());
				signInName.setVisibility(View.VISIBLE);
				signInTime.setVisibility(View.VISIBLE);
				signInImage.setVisibility(View.GONE);
			}
		}

		// The same three-way choice as for sign-in, applied to the sign-out views.
		if (performanceBean.getOutTime() == null) {
			signOutName.setVisibility(View.GONE);
			signOutTime.setVisibility(View.GONE);
			signOutImage.setVisibility(View.GONE);
		} else {
			if (performanceBean.getOutTime().equals("00:00:00")) {
				signOutName.setVisibility(View.VISIBLE);
				signOutTime.setVisibility(View.GONE);
				signOutImage.setVisibility(View.VISIBLE);
			} else {
				signOutTime.setText(performanceBean.getOutTime());
				signOutName.setVisibility(View.VISIBLE);
				signOutTime.setVisibility(View.VISIBLE);
				signOutImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns null for a cursor positioned before its first row; otherwise converts the current
	 * row.
	 */
	private PerformanceBean get(Cursor cursor) {
		return cursor.getPosition() < 0 ? null
				: PerformanceBeanConverter.getInstance().convertFromCursor(
						cursor);
	}
}
