/*
 * Shows HomeWorkBean items in item_homework rows. An item without an id is drawn as a centered,
 * non-clickable label, and an item with an id as a homework entry. For a label, a non-empty date
 * is shown in green in place of the description; otherwise the description is shown in gray. An
 * entry shows its description in black, an optional network picture that opens a full-screen
 * viewer, and a formatted date, and a tap on its layout opens HomeworkDetailActivity with the
 * bean. Every call inflates a fresh row, so settings made for one item never carry into another
 * row.
 */
package com.garlario.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.bean.HomeWorkBean;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;
import com.garlario.parent.ui.homeinteractive.HomeworkDetailActivity;
import com.garlario.parent.utils.DateUtils;
import com.garlario.parent.utils.UIHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkListAdapter extends ArrayAdapter<HomeWorkBean> {
    /**
     * Output pattern only: the incoming date is first parsed by DateUtils.utcDatetimeFormatter and
     * then written in this pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    public HomeWorkListAdapter(Activity activity, int resourceId) {
        super(activity, resourceId);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so nothing from an
        // earlier item needs resetting; the holder set as the tag is not read back here.
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(R.layout.item_homework, parent,
                false);
        viewHolder.content = (TextView) convertView.findViewById(R.id.home_work_content);
        viewHolder.pic = (NetworkImageView)convertView.findViewById(R.id.home_work_pic);
        viewHolder.date = (TextView)convertView.findViewById(R.id.history_home_work_date);
        viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.history_layout);
        convertView.setTag(viewHolder);

        final HomeWorkBean homeWorkBean = getItem(position);
        // A null id marks a label row rather than a homework entry.
        if (homeWorkBean.getId() == null) {
            if (homeWorkBean.getDate() != null &&
                    !homeWorkBean.getDate().equals("")) {
                viewHolder.content.setText(homeWorkBean.getDate());
                viewHolder.content.setTextColor(Color.GREEN);
            } else {
                viewHolder.content.setText(homeWorkBean.getDescription());
                viewHolder.content.setTextColor(Color.GRAY);
            }
            viewHolder.content.setGravity(Gravity.CENTER);
            // Both the clickable flag and the listener are cleared so that a label row reacts to
            // no taps.
            viewHolder.layout.setClickable(false);
            viewHolder.layout.setOnClickListener(null);
            convertView.setClickable(false);
        } else {
            viewHolder.layout.setClickable(true);
            convertView.setClickable(true);
            viewHolder.content.setTextColor(Color.BLACK);
            viewHolder.content.setGravity(Gravity.NO_GRAVITY);
            viewHolder.content.setText(homeWorkBean.getDescription());
            // A null or empty picture URL hides the image view.
            if (homeWorkBean.getPicture() != null &&
                    !"".equals(homeWorkBean.getPicture())) {
                viewHolder.pic.setVisibility(View.VISIBLE);
                // The image loads through the disk-cache ImageLoader held by the AppContext
                // singleton.
                viewHolder.pic.setImageUrl(homeWorkBean.getPicture(),
                        AppContext.getInstance().getDiskCacheImageLoader());
                viewHolder.pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer gets a one-element PhotoBean list, cast to Serializable so it
                        // can travel as an intent extra. The description is cut to 20 with "..."
                        // as the suffix.
                        List<PhotoBean> photoBeans = new ArrayList<PhotoBean>();
                        PhotoBean photoBean = new PhotoBean();
                        photoBean.setUrl(homeWorkBean.getPicture());
                        photoBean.setDescription(UIHelper.truncate_cn(
                                homeWorkBean.getDescription(), 20, "..."));
                        // If the date does not parse, the photo is sent without a date and the
                        // viewer still opens.
                        try {
                            photoBean.setDate(DateUtils.dateFormater.format(
                                    DateUtils.utcDatetimeFormatter.parse(homeWorkBean.getDate())));
                        } catch (ParseException e) {
                        }
                        photoBeans.add(photoBean);
                        Intent fullImageIntent = new Intent(mActivity,
                                FullscreenNetworkImageActivity.class);
                        fullImageIntent.putExtra("photo",(Serializable)photoBeans);
                        fullImageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(fullImageIntent);
                    }
                });
            } else {
                viewHolder.pic.setVisibility(View.GONE);
            }
            // Any exception is caught here, so a null or malformed date leaves the date view as
            // inflated instead of failing the row.
            try {
                viewHolder.date.setText(format.format(DateUtils.utcDatetimeFormatter.parse(homeWorkBean.getDate())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bean is passed as the "homeworks" extra; this putExtra call compiles only if
            // HomeWorkBean is Serializable or Parcelable.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, HomeworkDetailActivity.class);
                    intent.putExtra("homeworks", homeWorkBean);
                    mActivity.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the views of one freshly inflated row while it is filled.
     */
    static class ViewHolder {
        TextView content;
        TextView date;
        NetworkImageView pic;
        RelativeLayout layout;
    }
}
