/*
 * Shows event rows from a cursor as text-only items: title, detail and a date-time. It reuses the
 * item_event layout but does not tag or fill the logo and sets no click listener, so rows show no
 * picture and do not react to taps. bindView converts each row with EventBeanConverter and fills
 * the three texts.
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

public class EventDetailAdapter extends CursorAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public EventDetailAdapter(Context context, Cursor c) {
        super(context, c);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_event, parent, false);
        RelativeLayout eventLayout = (RelativeLayout) view.findViewById(R.id.event_layout);
        // The logo is looked up as a plain ImageView and not tagged, so bindView never touches it
        // and it keeps whatever the layout defines.
        ImageView eventLogo = (ImageView) view.findViewById(R.id.event_logo);
        TextView eventTitle = (TextView) view.findViewById(R.id.event_title);
        TextView eventDate = (TextView) view.findViewById(R.id.event_date);
        TextView eventAddress = (TextView) view.findViewById(R.id.event_address);
        view.setTag(R.id.event_title, eventTitle);
        view.setTag(R.id.event_date, eventDate);
        view.setTag(R.id.event_address, eventAddress);
        view.setTag(R.id.event_layout, eventLayout);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // This pattern needs a full date and time with seconds to parse; a timestamp holding only
        // a date fails and shows an empty date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        EventBean eventBean = get(cursor);
        RelativeLayout eventLayout = (RelativeLayout) view.getTag(R.id.event_layout);
        TextView eventTitle = (TextView) view.getTag(R.id.event_title);
        TextView eventDate = (TextView) view.getTag(R.id.event_date);
        TextView eventAddress = (TextView) view.getTag(R.id.event_address);
        // Title and detail are each shortened to 10 through truncate_cn with "..." added.
        eventTitle.setText(UIHelper.truncate_cn(eventBean.getTitle(), 10, "..."));
        eventAddress.setText(UIHelper.truncate_cn(eventBean.getDetail(), 10, "..."));
        try {
            // Parsing and formatting with one pattern turns the stored text into the same layout,
            // dropping anything after the seconds.
            eventDate.setText(dateFormat.format(dateFormat.parse(eventBean.getTimestamp())));
        } catch (ParseException e) {
            // On parse failure the date is cleared so a recycled row does not keep an old value.
            eventDate.setText("");
        }
    }

    private EventBean get(Cursor cursor) {
        // Returns null before the first row; bindView uses the bean without a check.
        return cursor.getPosition() < 0 ? null : EventBeanConverter.getInstance().convertFromCursor(cursor);

    }
}
