/*
 * Binds cursor rows converted to NoticeBean into item_notice views that show a title and a send
 * time. newView stores the layout, title and date views on the row as keyed tags. bindView reads
 * them back with the same keys, fills them, and sets a click listener that opens
 * NoticeDetailActivity with the notice id. The keys used in newView and bindView have to stay
 * identical, or the lookups return null.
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
import com.garlario.parent.bean.NoticeBean;
import com.garlario.parent.provider.convert.NoticeBeanConverter;
import com.garlario.parent.ui.homeinteractive.NoticeDetailActivity;
import com.garlario.parent.utils.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class NoticeAdapter extends CursorAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public NoticeAdapter(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = mLayoutInflater.inflate(R.layout.item_notice, viewGroup, false);
        RelativeLayout noticeLayout = (RelativeLayout)view.findViewById(R.id.notice_layout);
        TextView noticeTitle = (TextView) view.findViewById(R.id.notice_title);
        TextView noticeDate = (TextView) view.findViewById(R.id.notice_date);
        // The views are found by their notice_* ids but stored under event_* keys; bindView reads
        // the same event_* keys, and that match is what matters.
        view.setTag(R.id.event_title, noticeTitle);
        view.setTag(R.id.event_date, noticeDate);
        view.setTag(R.id.event_layout, noticeLayout);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The same pattern is used for parsing and formatting, so the time is only normalized. For
        // example, "2015-3-5 8:05:00" is shown as "2015-03-05 08:05:00". On a parse failure, the
        // date view is cleared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Null only when the cursor is before its first row; CursorAdapter positions it on the
        // bound row first.
        final NoticeBean noticeBean = get(cursor);
        RelativeLayout noticeLayout = (RelativeLayout)view.getTag(R.id.event_layout);
        TextView noticeTitle = (TextView)view.getTag(R.id.event_title);
        TextView noticeDate = (TextView)view.getTag(R.id.event_date);

        // The title is cut to 10 with "..." as the suffix argument.
        noticeTitle.setText(UIHelper.truncate_cn(noticeBean.getTitle(), 10, "..."));

        try {
            noticeDate.setText(dateFormat.format(dateFormat.parse(noticeBean.getSendTime())));
        } catch (ParseException e) {
            noticeDate.setText("");

        }

        // Re-set on each bind so that a reused row opens the notice now bound to it.
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                intent.putExtra("notice_id", noticeBean.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Converts the cursor's current row, so it depends on the cursor already being moved to the
     * row being bound.
     */
    private NoticeBean get(Cursor c) {
        return c.getPosition() < 0 ? null : NoticeBeanConverter.getInstance().convertFromCursor(c);
    }
}
