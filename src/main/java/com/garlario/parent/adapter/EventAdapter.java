/*
 * Fills event list rows from a cursor with a logo, title, date, address and a sign-up marker.
 * newView inflates item_event and tags each child under its own id; bindView converts the row to
 * an EventBean with EventBeanConverter, fills the views and sets a click listener on the row
 * layout. The logo loads through AppContext's disk-cache image loader and falls back to a bundled
 * drawable when the event has no picture. Tapping a row opens EventDetailActivity with the whole
 * EventBean as an extra.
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

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.bean.EventBean;
import com.garlario.parent.provider.convert.EventBeanConverter;
import com.garlario.parent.ui.homeinteractive.EventDetailActivity;
import com.garlario.parent.utils.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class EventAdapter extends CursorAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public EventAdapter(Context context, Cursor c) {
        super(context, c);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_event, parent, false);
        RelativeLayout eventLayout = (RelativeLayout) view.findViewById(R.id.event_layout);
        NetworkImageView eventLogo = (NetworkImageView) view.findViewById(R.id.event_logo);
        TextView eventTitle = (TextView) view.findViewById(R.id.event_title);
        TextView eventDate = (TextView) view.findViewById(R.id.event_date);
        TextView eventAddress = (TextView) view.findViewById(R.id.event_address);
        TextView eventSignUp = (TextView) view.findViewById(R.id.event_sign_up);
        // Six children are tagged here and the same six ids are read back in bindView; a key
        // changed on one side only would give a null view there.
        view.setTag(R.id.event_logo, eventLogo);
        view.setTag(R.id.event_title, eventTitle);
        view.setTag(R.id.event_date, eventDate);
        view.setTag(R.id.event_address, eventAddress);
        view.setTag(R.id.event_layout, eventLayout);
        view.setTag(R.id.event_sign_up, eventSignUp);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Formatting with the same pattern used for parsing below keeps only the "yyyy-MM-dd" part
        // of the timestamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final EventBean eventBean = get(cursor);
        RelativeLayout eventLayout = (RelativeLayout) view.getTag(R.id.event_layout);
        TextView eventTitle = (TextView) view.getTag(R.id.event_title);
        TextView eventDate = (TextView) view.getTag(R.id.event_date);
        TextView eventAddress = (TextView) view.getTag(R.id.event_address);
        TextView eventSignUp = (TextView) view.getTag(R.id.event_sign_up);
        NetworkImageView eventLogo = (NetworkImageView) view.getTag(R.id.event_logo);
        // The sign-up label is shown only for events flagged as sign-up; GONE rather than
        // INVISIBLE lets the layout close the space it would take.
        if (eventBean.getSignUp()) {
            eventSignUp.setVisibility(View.VISIBLE);
        } else {
            eventSignUp.setVisibility(View.GONE);
        }

        // Both null and empty pictures take the placeholder branch, so only a non-empty URL is
        // requested from the network.
        if (eventBean.getPicture() != null && !"".equals(eventBean.getPicture())) {
            eventLogo.setImageUrl(eventBean.getPicture(), AppContext.getInstance().getDiskCacheImageLoader());
        } else {
            eventLogo.setDefaultImageResId(R.drawable.event_logo);
            // clear the image left over from a recycled row
            eventLogo.setImageUrl(null, AppContext.getInstance().getDiskCacheImageLoader());
        }
        // Title and detail are each cut at 10 through truncate_cn with a "..." suffix.
        eventTitle.setText(UIHelper.truncate_cn(eventBean.getTitle(), 10, "..."));
        eventAddress.setText(UIHelper.truncate_cn(eventBean.getDetail(), 10, "..."));
        try {
            // DateFormat.parse reads from the start and ignores trailing text, so a stored
            // date-time shows as its date alone.
            eventDate.setText(dateFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(eventBean.getTimestamp())));
        } catch (ParseException e) {
            // An unparseable timestamp clears the date so a recycled row does not show the
            // previous event's date.
            eventDate.setText("");
        }

        // The listener is set anew on each bind so it opens the event the row now shows.
        eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventDetailActivity
                        .class);
                intent.putExtra("event", eventBean);
                // The intent carries no FLAG_ACTIVITY_NEW_TASK, so mContext must be able to start
                // an activity as it is, such as an Activity.
                mContext.startActivity(intent);
            }
        });
    }

    private EventBean get(Cursor cursor) {
        // Returns null before the first row; bindView reads the bean without a check.
        return cursor.getPosition() < 0 ? null : EventBeanConverter.getInstance().convertFromCursor(cursor);

    }
}
