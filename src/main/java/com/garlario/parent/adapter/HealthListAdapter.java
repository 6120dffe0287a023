/*
 * Binds OneHealthBean records into rows inflated from item_health, one row per item held by the
 * ArrayAdapter base. Rows are recycled: a new row looks up its text views once and stores them in
 * a ViewHolder tag, and a reused row takes them back from that tag. Each bind rewrites the date
 * and sets the visibility of four value-and-icon pairs in both directions, so no recycled row
 * shows a value left by an earlier item.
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
import com.garlario.parent.bean.OneHealthBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class HealthListAdapter extends ArrayAdapter<OneHealthBean> {
    private LayoutInflater mLayoutInflater;
    /**
     * Supplies the layout inflater service used in getView; the base adapter is built on the same
     * activity.
     */
    private Activity mActivity;
    /**
     * resourceId only goes to the base class; getView always inflates item_health itself.
     */
    public HealthListAdapter(Activity activity, int resourceId) {
        super(activity, resourceId);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder ;
        // A null convertView means the list has no row to reuse, so one is inflated and its views
        // are looked up once.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false because the list attaches the row itself; parent only supplies
            // layout params.
            convertView = inflater.inflate(R.layout.item_health, parent,
                    false);
            viewHolder.date = (TextView) convertView.findViewById(R.id.health_date);
            viewHolder.height = (TextView) convertView.findViewById(R.id.health_height);
            viewHolder.iconHeight = (TextView) convertView.findViewById(R.id.icon_health_height);
            viewHolder.weight = (TextView)convertView.findViewById(R.id.health_weight);
            viewHolder.iconWeight = (TextView)convertView.findViewById(R.id.icon_health_weight);
            viewHolder.leftvision = (TextView)convertView.findViewById(R.id.health_leftvision);
            viewHolder.iconLeftvision = (TextView)convertView.findViewById(R.id.icon_health_leftvision);
            viewHolder.rightvision = (TextView)convertView.findViewById(R.id.health_rightvision);
            viewHolder.iconRightvision = (TextView)convertView.findViewById(R.id.icon_health_rightvision);

            // Keeping the holder on the row lets later recycles skip all nine findViewById
            // lookups.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HealthListAdapter.ViewHolder)convertView.getTag();
        }

        OneHealthBean oneHealthBean = getItem(position);
        // The same pattern parses and formats, so 2015年3月5日 comes back as 2015年03月05日; text that
        // does not match falls to the catch and is shown as it arrived.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            viewHolder.date.setText(format.format(
                    format.parse(oneHealthBean.getDate())));
        } catch (ParseException e) {
            viewHolder.date.setText(oneHealthBean.getDate());
            e.printStackTrace();
        }

        // An empty string hides both the value and its icon. The else branch has to set VISIBLE
        // again because a recycled row may have hidden them for an earlier item. A null value does
        // not equal the empty string, so it takes the visible branch.
        if ("".equals(oneHealthBean.getHeight())) {
            viewHolder.height.setVisibility(View.GONE);
            viewHolder.iconHeight.setVisibility(View.GONE);
        } else {
            viewHolder.height.setVisibility(View.VISIBLE);
            viewHolder.iconHeight.setVisibility(View.VISIBLE);
            viewHolder.height.setText(oneHealthBean.getHeight());
        }

        if ("".equals(oneHealthBean.getWeight())) {
            viewHolder.weight.setVisibility(View.GONE);
            viewHolder.iconWeight.setVisibility(View.GONE);
        } else {
            viewHolder.weight.setVisibility(View.VISIBLE);
            viewHolder.iconWeight.setVisibility(View.VISIBLE);
            viewHolder.weight.setText(oneHealthBean.getWeight());
        }

        // Left and right vision follow the same empty-string rule, each with its own icon.
        if ("".equals(oneHealthBean.getLeftvision())) {
            viewHolder.leftvision.setVisibility(View.GONE);
            viewHolder.iconLeftvision.setVisibility(View.GONE);
        } else {
            viewHolder.leftvision.setVisibility(View.VISIBLE);
            viewHolder.iconLeftvision.setVisibility(View.VISIBLE);
            viewHolder.leftvision.setText(oneHealthBean.getLeftvision());
        }

        if ("".equals(oneHealthBean.getRightvision())) {
            viewHolder.rightvision.setVisibility(View.GONE);
            viewHolder.iconRightvision.setVisibility(View.GONE);
        } else {
            viewHolder.rightvision.setVisibility(View.VISIBLE);
            viewHolder.iconRightvision.setVisibility(View.VISIBLE);
            viewHolder.rightvision.setText(oneHealthBean.getRightvision());
        }
        return convertView;
    }

    /**
     * Per-row cache of the text views; each value view pairs with an icon view that is hidden and
     * shown with it.
     */
    static class ViewHolder {
        TextView date;
        TextView height;
        TextView iconHeight;
        TextView weight;
        TextView iconWeight;
        TextView leftvision;
        TextView iconLeftvision;
        TextView rightvision;
        TextView iconRightvision;
    }

}
