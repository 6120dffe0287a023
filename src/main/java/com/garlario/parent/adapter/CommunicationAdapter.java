/*
 * Shows message rows from a cursor with a date, the message text and a read-state icon. newView
 * inflates a row and tags its date, content and status views under their own ids; bindView
 * converts the row with CommunicationBeanConverter and fills those views. The icon reflects
 * whether the teacher has replied to that message.
 */
package com.garlario.parent.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.CommunicationBean;
import com.garlario.parent.provider.convert.CommunicationBeanConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CommunicationAdapter extends CursorAdapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public CommunicationAdapter(Context context, Cursor c) {
        super(context, c);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_communication, parent, false);
        TextView communicationDate  = (TextView) view.findViewById(R.id.communication_date);
        TextView communicationContent = (TextView) view.findViewById(R.id.communication_content);
        ImageView readStatus = (ImageView) view.findViewById(R.id.read_status);
        // The tags must use the same ids as the getTag calls in bindView, or bindView would get
        // null views.
        view.setTag(R.id.communication_date, communicationDate);
        view.setTag(R.id.communication_content, communicationContent);
        view.setTag(R.id.read_status, readStatus);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CommunicationBean communicationBean = get(cursor);
        TextView communicationDate = (TextView) view.getTag(R.id.communication_date);
        TextView communicationContent = (TextView) view.getTag(R.id.communication_content);
        ImageView readStatus = (ImageView) view.getTag(R.id.read_status);
        // Parsing and formatting with the same "yyyy-MM-dd" pattern keeps only the leading date:
        // parse stops after the date, so anything after it in the timestamp does not reach the
        // display.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            communicationDate.setText(sdf.format(sdf.parse(communicationBean.getMessageTimestamp())));
        } catch (ParseException e) {
            e.printStackTrace();
            // A timestamp that does not start with a date in that pattern leaves an empty date,
            // clearing text from a recycled row.
            communicationDate.setText("");
        }
        communicationContent.setText(communicationBean.getMessage());
        // A replied message gets the read icon and any other value the unread one; both branches
        // set a drawable, so a recycled row never keeps its old icon.
        if (communicationBean.getTeacherReplied() == true){
            readStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.read));
        }else{
            readStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unread));
        }

    }
    private CommunicationBean get(Cursor cursor){
        // Returns null before the first row; bindView dereferences the bean without a check.
        return cursor.getPosition()<0? null : CommunicationBeanConverter.getInstance().convertFromCursor(cursor);
    }
}
