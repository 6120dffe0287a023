/*
 * Lists star names in item_star rows, reusing row views through a ViewHolder kept in the view's
 * tag.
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
import com.garlario.parent.bean.StarBean;

/**
 * 
 * 显示星星列表 
 *
 */

public class StarListAdapter extends ArrayAdapter<StarBean> {

	private LayoutInflater mLayoutInflater;
	private Activity mActivity;


	public StarListAdapter(Activity activity, int resource) {
		super(activity, resource);


		mActivity = activity;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Only a new row is inflated and searched for its TextView; a recycled convertView already
		// carries its holder, so the lookup is skipped.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.item_star, parent, false);
			viewHolder.starName = (TextView) convertView.findViewById(R.id.star_content);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The name is set on every call, new or recycled, so a reused row never shows the previous
		// item's text.
		StarBean starBean = getItem(position);
		viewHolder.starName.setText(starBean.getStarName());

		return convertView;
	}


	static class ViewHolder {

		TextView starName;

	}

}
