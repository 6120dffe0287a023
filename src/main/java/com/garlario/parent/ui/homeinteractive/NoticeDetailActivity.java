/*
 * Shows one notice read from the local content provider, chosen by an id passed in the launching
 * Intent. onCreate stores the id and starts loader 0. onCreateLoader queries the notice content
 * URI for the row with that id. onLoadFinished converts the first row into a NoticeBean and fills
 * the title, date and detail views found in initViews. Nothing is fetched from the network here,
 * so the notice must already be stored locally.
 */
package com.garlario.parent.ui.homeinteractive;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.NoticeBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.NoticeBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class NoticeDetailActivity extends BaseFragmentActivity implements View.OnClickListener,LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Intent extra key for the notice id; a launch without it falls back to id 0.
     */
    public static final String NOTICEID = "notice_id";
    private TextView noticeTitle;
    private TextView noticeDetail;
    private TextView noticeDate;
    private int noticeId;
    private UserBean userBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_notice_detail);
        super.customActionBar("公告详情");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        noticeId = getIntent().getIntExtra(NOTICEID, 0);
        // The LoaderManager keeps loader 0 across configuration changes and delivers its cursor to
        // onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void initViews() {
        noticeDate= (TextView) findViewById(R.id.notice_detail_date);
        noticeTitle= (TextView) findViewById(R.id.notice_detail_title);
        noticeDetail= (TextView) findViewById(R.id.notice_detail_content);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = "id = ?";
        // The id is passed as a bound argument for the "?" placeholder, not joined into the
        // selection text.
        String[] selectionArgs = {Integer.toString(noticeId)};
        return new CursorLoader(getAppContext(), NoticeBean.Notice.CONTENT_URI, NoticeBean.NOTICE_PROJECTION, selection, selectionArgs, null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // get returns null for an empty cursor, e.g. when no stored notice has that id, and then
        // the views keep their layout text.
        NoticeBean noticeBean=get(data);
        if(noticeBean!=null){
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormat2=new SimpleDateFormat("yyyy-MM-dd");
            noticeTitle.setText(noticeBean.getTitle());
            try {
                // The send time is tried first as yyyy-MM-dd HH:mm:ss, then as date only. If both
                // fail, the date view is left unchanged.
                noticeDate.setText(dateFormat.format(dateFormat.parse(noticeBean.getSendTime())));
            } catch (ParseException e) {
                // fall back to a date-only send time
                try {
                    noticeDate.setText(dateFormat2.format(dateFormat2.parse(noticeBean.getSendTime())));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            // The detail is set whether or not either date format parsed.
            noticeDetail.setText(noticeBean.getDetail());

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
    private NoticeBean get(Cursor cursor) {
        // On an empty cursor moveToFirst fails and the count is 0, so get returns null before the
        // converter reads any column.
        cursor.moveToFirst();
        return cursor.getPosition() < 0 || cursor.getCount() == 0? null : NoticeBeanConverter.getInstance().convertFromCursor(cursor);
    }
}
