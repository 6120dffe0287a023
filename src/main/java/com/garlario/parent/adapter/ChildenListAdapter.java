/*
 * Lists the student rows of a cursor as avatar and name items. newView inflates a row and tags its
 * avatar and name views under their ids; bindView converts the row to a StudentBean through
 * StudentBeanConverter, loads the avatar through the disk-cache loader and shows the name. Tapping
 * an avatar saves that student in AppContext and then opens MainActivity, so the saved student is
 * in place when MainActivity starts.
 */
package com.garlario.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.provider.convert.StudentBeanConverter;
import com.garlario.parent.ui.MainActivity;

public class ChildenListAdapter extends CursorAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ChildenListAdapter(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_childen, parent, false);
        NetworkImageView avatar = (NetworkImageView) view.findViewById(R.id.children_avatar);
        TextView userName = (TextView) view.findViewById(R.id.children_name);
        view.setTag(R.id.children_avatar, avatar);
        view.setTag(R.id.children_name, userName);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final StudentBean studentBean = get(cursor);
        NetworkImageView avatar = (NetworkImageView) view.getTag(R.id.children_avatar);
        TextView userName = (TextView) view.getTag(R.id.children_name);
        // A null or empty picture falls back to the default avatar; the null URL that follows also
        // clears any image left on a recycled row.
        if (studentBean.getPicture() != null && !studentBean.getPicture().equals("")) {
            avatar.setImageUrl(studentBean.getPicture(), AppContext.getInstance().getDiskCacheImageLoader());
        } else {
            avatar.setDefaultImageResId(R.drawable.user_avatar);
            avatar.setImageUrl(null, AppContext.getInstance().getDiskCacheImageLoader());
        }
        userName.setText(studentBean.getName());
        // Only the avatar takes taps; the listener captures this row's bean and is replaced on
        // each bind.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.getInstance().saveStudentInfo(studentBean);
                Intent choiceIntent = new Intent(mContext, MainActivity.class);
                // setFlags replaces any flags on the intent with FLAG_ACTIVITY_NEW_TASK, which
                // lets a non-Activity context start MainActivity.
                choiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(choiceIntent);
            }
        });
    }

    private StudentBean get(Cursor cursor) {
        // Returns null before the first row; bindView reads the bean directly.
        return cursor.getPosition() < 0 ? null : StudentBeanConverter.getInstance().convertFromCursor(cursor);

    }

}
