/*
 * Fills list rows of praise records from a cursor: newView inflates item_prise once per row view
 * and caches its date and content TextViews as id-keyed tags, and bindView turns the cursor's
 * current row into a TeacherPraiseBean and writes it into those cached views. A row whose praise
 * text is null is collapsed; otherwise its date is shown cut down to yyyy-MM-dd.
 */
package com.garlario.parent.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.TeacherPraiseBean;
import com.garlario.parent.provider.convert.TeacherPraiseBeanConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PriseListAdapter extends CursorAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public PriseListAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mLayoutInflater.inflate(R.layout.item_prise, parent, false);

		TextView priseDate = (TextView) view.findViewById(R.id.prise_date);
		TextView priseContent = (TextView) view.findViewById(R.id.prise_content);

		// Caching each child under its own id lets bindView fetch it with getTag instead of
		// searching the view tree on every rebind.
		view.setTag(R.id.prise_date, priseDate);
		view.setTag(R.id.prise_content, priseContent);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		TeacherPraiseBean praise = get(cursor);

		TextView priseDate = (TextView) view.getTag(R.id.prise_date);
		TextView priseContent = (TextView) view.getTag(R.id.prise_content);
		// Visibility is set in both branches because CursorAdapter reuses row views, so a view
		// hidden for one row would stay hidden for the next.
		if(praise.getPraise()== null){
			priseDate.setVisibility(View.GONE);
			priseContent.setVisibility(View.GONE);
		}else{
			priseDate.setVisibility(View.VISIBLE);
			priseContent.setVisibility(View.VISIBLE);	
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Parsing and formatting with the same pattern keeps only the leading date, and
				// parse ignores any trailing time text. If parsing fails, the date view is cleared.
				priseDate.setText(format.format(format.parse(praise.getDate())));
			} catch (ParseException e) {
				priseDate.setText("");
			}			
			priseContent.setText(praise.getPraise());
		}
	}

	/**
	 * Converts the row the cursor currently points at; a position below 0, before the first row,
	 * yields null instead of a bean.
	 */
	private TeacherPraiseBean get(Cursor cursor) {
		return cursor.getPosition() < 0 ? null
				: TeacherPraiseBeanConverter.getInstance().convertFromCursor(cursor);
	}
}
