/*
 * Binds cursor rows converted to EventBean into item_event views that show a title, a detail text
 * and a timestamp. newView finds the row's views and stores the layout, title, date and address
 * views as tags keyed by their own ids. bindView reads those tags back and fills them from the
 * bean for the current cursor row.
 */
package com.garlario.parent.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.EventBean;
import com.garlario.parent.provider.convert.EventBeanConverter;
import com.garlario.parent.utils.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class NoticeDetailAdapter extends CursorAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public NoticeDetailAdapter(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = mLayoutInflater.inflate(R.layout.item_event, viewGroup, false);
        RelativeLayout eventLayout = (RelativeLayout)view.findViewById(R.id.event_layout);
        ImageView eventPic = (ImageView)view.findViewById(R.id.event_logo);
        TextView eventTitle = (TextView) view.findViewById(R.id.event_title);
        TextView eventDate = (TextView) view.findViewById(R.id.event_date);
        TextView eventDetail = (TextView) view.findViewById(R.id.event_address);
        // Tags keyed by the views' own resource ids let bindView fetch them without repeated
        // findViewById calls.
        view.setTag(R.id.event_title, eventTitle);
        view.setTag(R.id.event_date, eventDate);
        view.setTag(R.id.event_address, eventDetail);
        view.setTag(R.id.event_layout, eventLayout);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // HH reads and writes 24-hour time, so "2015-03-05 18:30:00" stays as it is, while text
        // without the time part, such as "2015-03-05", fails to parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Null only when the cursor is before its first row; CursorAdapter positions it on the
        // bound row before bindView.
        final EventBean eventBean = get(cursor);
        RelativeLayout eventLayout = (RelativeLayout)view.getTag(R.id.event_layout);
        TextView eventTitle = (TextView)view.getTag(R.id.event_title);
        TextView eventDate = (TextView)view.getTag(R.id.event_date);
        TextView eventDetail = (TextView)view.getTag(R.id.event_address);
        // The title and the detail are each cut to 10 with "..." as the suffix argument.
        eventTitle.setText(UIHelper.truncate_cn(eventBean.getTitle(), 10, "..."));
        eventDetail.setText(UIHelper.truncate_cn(eventBean.getDetail(), 10, "..."));

        try {
            // The timestamp is parsed and re-formatted with the same pattern, which pads the
            // fields to two digits. If parsing fails, the date is cleared.
            eventDate.setText(dateFormat.format(dateFormat.parse(eventBean.getTimestamp())));
        } catch (ParseException e) {
            eventDate.setText("");

        }

    }

    /**
     * Converts whatever row the cursor is on now through the shared EventBeanConverter instance.
     */
    private EventBean get(Cursor c) {
        return c.getPosition() < 0 ? null : EventBeanConverter.getInstance().convertFromCursor(c);
    }
}
