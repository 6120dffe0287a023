/*
 * Lists surveys from a cursor, each row showing a title and an expiry date, and opens
 * SurveyActivity for the tapped survey. newView inflates item_survey and caches the title, date
 * and layout views as id-keyed tags. bindView converts the current row to a SurveyBean, fills the
 * views and installs the click listener.
 */
package com.garlario.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.SurveyBean;
import com.garlario.parent.provider.convert.SurveyBeanConverter;
import com.garlario.parent.ui.homeinteractive.SurveyActivity;
import com.garlario.parent.utils.DateUtils;

import java.text.ParseException;

public class SurveyListAdapter extends CursorAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public SurveyListAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mLayoutInflater.inflate(R.layout.item_survey, parent, false);

		TextView surveyTitle = (TextView) view.findViewById(R.id.survey_title);
		TextView surveyDate = (TextView) view.findViewById(R.id.survey_date);
		RelativeLayout surveyLayout = (RelativeLayout) view
				.findViewById(R.id.survey_layout);
		view.setTag(R.id.survey_title, surveyTitle);
		view.setTag(R.id.survey_date, surveyDate);
		view.setTag(R.id.survey_layout, surveyLayout);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final SurveyBean surveyBean = get(cursor);
		RelativeLayout surveyLayout = (RelativeLayout) view
				.getTag(R.id.survey_layout);
		TextView surveyTitle = (TextView) view.getTag(R.id.survey_title);
		TextView surveyDate = (TextView) view.getTag(R.id.survey_date);
		surveyTitle.setText(surveyBean.getTitle());
		try {
			// Expiry is parsed with DateUtils.utcDatetimeFormatter and shown with
			// DateUtils.dateFormater. If parsing fails, the date view is cleared.
			surveyDate.setText(DateUtils.dateFormater.format(DateUtils.utcDatetimeFormatter.parse(surveyBean.getExpireDatetime())));
		} catch (ParseException e) {
			surveyDate.setText("");
		}
		
		// The listener is replaced on each bind and captures this row's bean, so a recycled view
		// opens the survey it currently shows.
		surveyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, SurveyActivity.class);
				// The whole bean travels under the key "survey"; FLAG_ACTIVITY_NEW_TASK lets the
				// start succeed when mContext is not an Activity.
				intent.putExtra("survey", surveyBean);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Returns null when the cursor is positioned before its first row; otherwise converts the
	 * current row.
	 */
	private SurveyBean get(Cursor cursor) {
		return cursor.getPosition() < 0 ? null
				: SurveyBeanConverter.getInstance().convertFromCursor(cursor);
	}
}
