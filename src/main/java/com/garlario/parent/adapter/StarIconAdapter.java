/*
 * Gives each position a freshly inflated item_star_icon view; getView neither reads the StarBean
 * at that position nor reuses convertView, so every row looks the same.
 */
package com.garlario.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garlario.parent.R;
import com.garlario.parent.bean.StarBean;

public class StarIconAdapter extends ArrayAdapter<StarBean> {

	private LayoutInflater mLayoutInflater;
	private Activity mActivity;


	/**
	 * resource is handed only to ArrayAdapter; getView inflates its own layout instead.
	 */
	public StarIconAdapter(Activity activity, int resource) {
		super(activity, resource);

		mActivity = activity;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.item_star_icon, parent, false);
				return view;
	}
}
