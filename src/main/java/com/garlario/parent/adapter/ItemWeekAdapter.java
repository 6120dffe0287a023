/*
 * List adapter over a WeekDayMealBean list that is supplied at construction and held directly, so
 * that list's size and order decide the rows. getView inflates item_meal rows and caches their
 * date and description views in a ViewHolder tag for reuse.
 */
package com.garlario.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.WeekDayMealBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class ItemWeekAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Held by reference and read directly by getCount and getItem, so the caller must pass a
     * non-null list.
     */
    private List<WeekDayMealBean> mWeekDayMealBeans;


    public ItemWeekAdapter(Activity activity, List<WeekDayMealBean> data) {
        this.mActivity = activity;
        mWeekDayMealBeans = data;
    }

    @Override
    public int getCount() {
        return mWeekDayMealBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mWeekDayMealBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_meal, viewGroup, false);
            // Setting the tag before filling the fields still works because the tag stores the
            // holder object itself, which is filled just after.
            convertView.setTag(holder);
            holder.mealDate = (TextView) convertView.findViewById(R.id.date_meal);
            holder.mealDesc = (TextView) convertView.findViewById(R.id.desc_meal);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        WeekDayMealBean weekDayMealBean = mWeekDayMealBeans.get(i);
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
        return convertView;
    }

    static class ViewHolder {

        TextView mealDate;
        TextView mealDesc;
    }
}
