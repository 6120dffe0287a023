/*
 * Turns bulletin rows from a cursor into list items showing a title, a short description and a
 * date. newView inflates a row and tags its layout and three text views under their own ids.
 * bindView converts the current row to a BulletinsBean, fills the texts and sets a click listener
 * that opens ClassNoticeDetailActivity with the whole bean. Dates come in through
 * DateUtils.utcDatetimeFormatter and are shown to the minute.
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
import com.garlario.parent.bean.BulletinsBean;
import com.garlario.parent.provider.convert.BulletinsBeanConverter;
import com.garlario.parent.ui.homeinteractive.ClassNoticeDetailActivity;
import com.garlario.parent.utils.DateUtils;
import com.garlario.parent.utils.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class BulletinsAdapter extends CursorAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public BulletinsAdapter(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_bulletins, parent, false);
        RelativeLayout newsLayout = (RelativeLayout) view.findViewById(R.id.news_layout);
        TextView newsTitle = (TextView) view.findViewById(R.id.news_title);
        TextView newsDesc = (TextView) view.findViewById(R.id.news_desc);
        TextView newsDate = (TextView) view.findViewById(R.id.news_date);
        // Tag keys are the children's view ids and must match the ones bindView reads; a mismatch
        // would give null views there.
        view.setTag(R.id.news_title, newsTitle);
        view.setTag(R.id.news_desc, newsDesc);
        view.setTag(R.id.news_date, newsDate);
        view.setTag(R.id.news_layout, newsLayout);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final BulletinsBean bulletinsBean = get(cursor);
        RelativeLayout newsLayout = (RelativeLayout) view.getTag(R.id.news_layout);
        TextView newsTitle = (TextView) view.getTag(R.id.news_title);
        TextView newsDesc = (TextView) view.getTag(R.id.news_desc);
        TextView newsDate = (TextView) view.getTag(R.id.news_date);
        // Title is cut at 10 and description at 12 through truncate_cn, each ending in "..." when
        // shortened.
        newsTitle.setText(UIHelper.truncate_cn(bulletinsBean.getTitle(), 10, "..."));
        newsDesc.setText(UIHelper.truncate_cn(bulletinsBean.getDetail(), 12, "..."));
        // The output pattern stops at minutes, so any seconds in the stored timestamp are dropped
        // from the displayed date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            newsDate.setText(dateFormat.format(DateUtils.utcDatetimeFormatter.parse(bulletinsBean.getTimeStamp())));
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse error the date is cleared so a recycled row does not keep the previous
            // bulletin's date.
            newsDate.setText("");
        }
        // The listener is replaced on every bind, so the captured bean always matches the row now
        // shown.
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClassNoticeDetailActivity
                        .class);
                // The bean goes into the intent as an extra, so the detail screen receives all its
                // fields rather than an id to look up.
                intent.putExtra("bulletins", bulletinsBean);
                // No FLAG_ACTIVITY_NEW_TASK is added here, so the context given to the constructor
                // must be one that can start an activity as it is, such as an Activity.
                mContext.startActivity(intent);
            }
        });
    }

    private BulletinsBean get(Cursor cursor) {
        // Returns null while the cursor is before its first row; bindView uses the bean without a
        // null check.
        return cursor.getPosition() < 0 ? null : BulletinsBeanConverter.getInstance().convertFromCursor(cursor);
    }
}
