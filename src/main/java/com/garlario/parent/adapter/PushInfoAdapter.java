/*
 * Lists push notifications from a cursor and makes each row open the screen its type names.
 * newView inflates item_pushinfo and caches six child views as id-keyed tags. bindView converts
 * the current row to a PushInfoBean and fills in the path, a shortened title and text, a read or
 * unread icon and a reformatted date. It then attaches a click listener that looks the type up in
 * SCREENS. Both date formats are adapter fields shared by every bind.
 */
package com.garlario.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.PushInfoBean;
import com.garlario.parent.provider.convert.PushInfoBeanConverter;
import com.garlario.parent.ui.homeinteractive.ClassNoticeActivity;
import com.garlario.parent.ui.homeinteractive.CommunicationActivity;
import com.garlario.parent.ui.homeinteractive.EventListActivity;
import com.garlario.parent.ui.homeinteractive.HomeWorkActivity;
import com.garlario.parent.ui.homeinteractive.SurveyListActivity;
import com.garlario.parent.ui.mybaby.BabyHealthActivity;
import com.garlario.parent.ui.mybaby.BabyStarActivity;
import com.garlario.parent.ui.mybaby.BabyTeacherPraiseHistoryActivity;
import com.garlario.parent.ui.mykg.KgNewsActivity;
import com.garlario.parent.ui.parentingtreasure.ArticleActivity;
import com.garlario.parent.utils.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PushInfoAdapter extends CursorAdapter {

	/**
	 * The screen that getPath() names for each Type; 13 (内部交流) has none here.
	 */
	private static final Class<?>[] SCREENS = { null, KgNewsActivity.class, BabyStarActivity.class,
			BabyTeacherPraiseHistoryActivity.class, BabyHealthActivity.class, ClassNoticeActivity.class,
			EventListActivity.class, HomeWorkActivity.class, CommunicationActivity.class,
			SurveyListActivity.class, ArticleActivity.class, ArticleActivity.class, ArticleActivity.class };

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public PushInfoAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Parses the stored date, which has a literal T between date and time and milliseconds after
	 * the seconds; simformat below writes it back as date, a space and the time to the second, so
	 * the T and the milliseconds are dropped.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	SimpleDateFormat simformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mLayoutInflater.inflate(R.layout.item_pushinfo, parent,
				false);
		RelativeLayout pushinfo_layout = (RelativeLayout) view
				.findViewById(R.id.pushinfo_layoutID);
		TextView pushinfo_Title = (TextView) view
				.findViewById(R.id.pushinfo_Title);
		TextView pushinfo_Text = (TextView) view
				.findViewById(R.id.pushinfo_Text);
		TextView pushinfo_Path = (TextView) view
				.findViewById(R.id.pushinfo_Path);
		TextView pushinfo_Date = (TextView) view
				.findViewById(R.id.pushinfo_Date);
		ImageView pushinfo_Read = (ImageView) view
				.findViewById(R.id.pushinfo_Read);

		view.setTag(R.id.pushinfo_Title, pushinfo_Title);
		view.setTag(R.id.pushinfo_Text, pushinfo_Text);
		view.setTag(R.id.pushinfo_Date, pushinfo_Date);
		view.setTag(R.id.pushinfo_Path, pushinfo_Path);
		view.setTag(R.id.pushinfo_Read, pushinfo_Read);
		view.setTag(R.id.pushinfo_layoutID, pushinfo_layout);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final PushInfoBean pushinfoBean = get(cursor);
		RelativeLayout pushinfo_layout = (RelativeLayout) view
				.getTag(R.id.pushinfo_layoutID);
		TextView pushinfo_Title = (TextView) view
				.getTag(R.id.pushinfo_Title);
		TextView pushinfo_Text = (TextView) view
				.getTag(R.id.pushinfo_Text);
		TextView pushinfo_Path = (TextView) view
				.getTag(R.id.pushinfo_Path);
		TextView pushinfo_Date = (TextView) view
				.getTag(R.id.pushinfo_Date);
		ImageView pushinfo_Read = (ImageView) view
				.getTag(R.id.pushinfo_Read);

		pushinfo_Path.setText(pushinfoBean.getPath());
		// Title and text go through UIHelper.truncate_cn with limits of 10 and 40 and a "..."
		// suffix.
		pushinfo_Title.setText(UIHelper.truncate_cn(pushinfoBean.getTitle(),10,"..."));
		pushinfo_Text.setText(UIHelper.truncate_cn(pushinfoBean.getText(),40,"..."));
		// Any read value above 0 picks the read icon, and 0 or a negative value picks the unread
		// one. Both branches set the image, so a reused row never keeps the previous row's icon.
		if(pushinfoBean.getRead()>0){
			pushinfo_Read.setImageResource(R.drawable.read);
		}else{
			pushinfo_Read.setImageResource(R.drawable.unread);
		}
		try {
			// If parsing throws a ParseException, the date view is cleared.
			pushinfo_Date.setText(simformat.format(format.parse(pushinfoBean
					.getDate())));
		} catch (ParseException e) {
			pushinfo_Date.setText("");
		}
		// A new listener is set on each bind, so a recycled row always opens the screen for the
		// bean it now shows, captured as the final pushinfoBean.
		pushinfo_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer type = pushinfoBean.getType();
				// The bounds keep the index inside SCREENS and skip its null slot 0: a null type,
				// 0, a negative value or anything from 13 up does nothing on click. Example: type
				// 5 opens ClassNoticeActivity, and type 11 opens ArticleActivity.
				if (type != null && type > 0 && type < SCREENS.length) {
					Intent intent = new Intent(mContext, SCREENS[type]);
					if (SCREENS[type] == ArticleActivity.class) {
						// 10, 11 and 12 are the Treasure tiles' categories 1, 2 and 3.
						intent.putExtra(ArticleActivity.CATEGORYID, type - 9);
					}
					mContext.startActivity(intent);
				}
			}
		});

	}

	/**
	 * Returns null when the cursor sits before its first row; otherwise converts the current row.
	 */
	private PushInfoBean get(Cursor cursor) {
		return cursor.getPosition() < 0 ? null
				: PushInfoBeanConverter.getInstance().convertFromCursor(cursor);
	}
}
