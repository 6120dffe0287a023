/*
 * Lists star history entries, each as a name, a count with 颗 appended and a bar whose width
 * follows the entry's share of the total star count. Callers set the total through
 * setTotalStarsNum, and getView reads it on every call. Rows drawn while it is still the default 0
 * get a full bar. Rows are reused, with child views cached as id-keyed tags.
 */
package com.garlario.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.StarBean;

/**
 * 显示星星历史记录列表
 * 
 *
 */

public class StarListHistoryAdapter extends ArrayAdapter<StarBean> {

	private Activity mActivity;
	private LayoutInflater mLayoutInflater;

	private int mTotalStarsNum = 0;

	public StarListHistoryAdapter(Activity activity, int resource) {
		super(activity, resource);
		mActivity = activity;
		mLayoutInflater = LayoutInflater.from(activity);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_star_history,
					parent, false);

			convertView.setTag(R.id.history_star_content,
					convertView.findViewById(R.id.history_star_content));
			convertView.setTag(R.id.history_star_num_container,
					convertView.findViewById(R.id.history_star_num_container));
			convertView.setTag(R.id.history_star_num_reserve,
					convertView.findViewById(R.id.history_star_num_reserve));
			convertView.setTag(R.id.history_star_num,
					convertView.findViewById(R.id.history_star_num));

		}

		StarBean starBean = getItem(position);
		TextView starContent = (TextView) convertView
				.getTag(R.id.history_star_content);
		starContent.setText(starBean.getStarName());

		TextView starNum = (TextView) convertView.getTag(R.id.history_star_num);
		starNum.setText(starBean.getCount()+"颗");

		// per is the bar's share of 4 layout weights, following count/total, and a total of 0
		// fills the bar. Example: with a total of 10, a count of 3 gives ceil(1.2) = 2, so the bar
		// gets weight 2 and the reserve gets 2.
		int per;
		// Other edge cases: a count of 0 still gets weight 1 through the floor below. A count
		// above the total, such as 15 of 10, gives ceil(6) = 6, capped to 4, which leaves the
		// reserve at 0.
		if (getTotalStarsNum() == 0) {
			per = 4;
		} else {
			per = Math.min(4, (int) Math.ceil(4.0 * starBean.getCount().intValue() / getTotalStarsNum()));
			if (per < 1) {
				per = 1;
			}
		}

		View starNumContainer = (View) convertView
				.getTag(R.id.history_star_num_container);
		LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) starNumContainer
				.getLayoutParams();
		// The container and reserve weights always add up to 4, so they split their shared space
		// in the ratio per : 4 - per.
		containerParams.weight = per;

		View starNumReserve = (View) convertView
				.getTag(R.id.history_star_num_reserve);
		LinearLayout.LayoutParams reserveParams = (LinearLayout.LayoutParams) starNumReserve
				.getLayoutParams();
		reserveParams.weight = 4 - per;

		return convertView;
	}

	public int getTotalStarsNum() {
		return mTotalStarsNum;
	}

	public void setTotalStarsNum(int totalStarsNum) {
		this.mTotalStarsNum = totalStarsNum;
	}
}
