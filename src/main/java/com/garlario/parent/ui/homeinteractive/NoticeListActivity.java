/*
 * Lists the notices of the logged-in child's kindergarten in two parallel paths. A CursorLoader
 * shows whatever notices the local content provider already holds. At the same time a server
 * request fetches notices, and NoticeListener bulk-inserts them into that same provider. The list
 * is drawn only from the loader's cursor, never from the network response directly. onCreate
 * starts both paths after initViews has attached the adapter.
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
import android.widget.ListView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.NoticeAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.NoticeBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.NoticeBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;

import java.text.SimpleDateFormat;

public class NoticeListActivity extends BaseFragmentActivity implements View.OnClickListener,LoaderManager.LoaderCallbacks<Cursor> {
    private StudentBean studentBean;
    private UserBean userBean;
    NoticeAdapter mNoticeAdapter;
    private ListView noticeList;
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list);
        super.customActionBar("通知公告");
        super.showBackButton();
        studentBean = getAppContext().getLoggedStudent();
        userBean = getAppContext().getLoggedUser(getAppContext());
        getSupportLoaderManager().initLoader(0, null, this);
        loadNotices();
    }

    @Override
    protected void initViews() {
        noticeList= (ListView) findViewById(R.id.notice_list);
        // The adapter starts with no cursor, so the list stays empty until onLoadFinished swaps
        // one in.
        mNoticeAdapter = new NoticeAdapter(this, null);
        noticeList.setAdapter(mNoticeAdapter);
    }
    public void loadNotices() {
        // Example path: kindergarten 8 gives "api/TeacherNotices/kinder/8/range/null/10";
        // studentBean must be non-null.
        PageBeanRequest<NoticeBean[]> noticeRequest = new PageBeanRequest<NoticeBean[]>("api/TeacherNotices/kinder/" + studentBean.getKinderId()+ "/range/null/10" , new NoticeListener(this, true));
        AppContext.getInstance().addToRequestQueue(noticeRequest);
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection is given, so every stored notice is returned, whatever kindergarten it
        // belongs to.
        return new CursorLoader(getAppContext(), NoticeBean.Notice.CONTENT_URI, NoticeBean.NOTICE_PROJECTION, null, null, null);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor replaces the adapter's cursor; the loader owns the cursors it delivers.
        mNoticeAdapter.swapCursor(data);
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
    private class NoticeListener extends VolleyResponseAdapter<NoticeBean[]> {
        boolean isRefresh = true;

        public NoticeListener(NoticeListActivity context, boolean isRefresh) {
            super(context);
            this.isRefresh = isRefresh;
        }
        @Override
        public void onSuccess(NoticeBean[] response) {
            // A null response is ignored. Otherwise the notices are converted to provider rows and
            // handed to a task that inserts them at the notice content URI.
            if(response!=null)
                new DataBulkInsertTask(NoticeListActivity.this, NoticeBean.Notice.CONTENT_URI, NoticeBeanConverter.getInstance().convertFromBeans(response)).execute();
        }
        @Override
        public void onFailure(String error) {
            // A failed request only gets the base class handling; the list keeps showing the
            // notices already stored.
            super.onFailure(error);

        }
    }
}
