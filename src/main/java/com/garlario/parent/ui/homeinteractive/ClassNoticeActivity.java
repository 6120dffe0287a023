/*
 * Lists the notices for the logged-in student's class. The list shows local provider rows through
 * a CursorLoader. The server is only used to fill that store: each response is converted and
 * bulk-inserted, and the list never receives network data directly. Pulling from the top reloads
 * the newest range. Pulling from the end asks for the range after lastedId, which is the id of the
 * last item of the previous non-empty response. newsList is assigned in initViews and must be set
 * before onCreate attaches the adapter.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.BulletinsAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.BulletinsBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.BulletinsBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;

public class ClassNoticeActivity extends BaseFragmentActivity implements
        View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView newsList;// 信息列表

    private UserBean userBean;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private StudentBean studentBean;
    /**
     * A value of 0 means no response has supplied an anchor yet, so a load-more request falls back
     * to the newest range.
     */
    private int lastedId = 0;
    BulletinsAdapter bulletinsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);

        super.customActionBar("班级通知");
        super.showBackButton();

        userBean = getAppContext().getLoggedUser(getAppContext());
        studentBean = getAppContext().getLoggedStudent();

        getSupportLoaderManager().initLoader(101, null, this);
        // The first network fetch starts at once, and the loader shows whatever is already stored
        // in the meantime.
        lodeBulletins(true);
        // The adapter starts with no cursor, and onLoadFinished gives it one.
        bulletinsAdapter = new BulletinsAdapter(this, null);
        newsList.setAdapter(bulletinsAdapter);
        newsList.setOnRefreshListener(this);
    }

    @Override
    protected void initViews() {
        newsList = (PullToRefreshListView) findViewById(R.id.kg_news_list);
        addHeaderView();

    }

    public void lodeBulletins(Boolean isloadmax) {
        // Without an anchor, the range segment is the literal text "null".
        String url = "api/Bulletins/class/" + studentBean.getClassId() + "/range/null/10/mobiletype/guardian";
        // The anchor is used only for load-more once lastedId is known. For example, lastedId 57
        // with isloadmax false gives ".../range/57/10/...". isloadmax true always uses the null
        // range, even when an anchor exists.
        if (lastedId != 0 && !isloadmax) {

            url = "api/Bulletins/class/" + studentBean.getClassId() + "/range/" + lastedId + "/10/mobiletype/guardian";
        }

        PageBeanRequest<BulletinsBean[]> bulletinsRequest = new PageBeanRequest<BulletinsBean[]>(
                url,
                new BulletinsListener(this, isloadmax));
        AppContext.getInstance().addToRequestQueue(bulletinsRequest);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // PULL_FROM_END fetches the next range, and every other mode reloads from the top.
        switch (newsList.getCurrentMode()) {
            case PULL_FROM_END:
                lodeBulletins(false);
                break;
            default:
                lodeBulletins(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        // Rows are selected where the approved column equals the student's class id.
        String where = "approved = ?";
        String[] argsArr = { Integer.toString(studentBean.getClassId()) };
        return new CursorLoader(getAppContext(), BulletinsBean.Bulletins.CONTENT_URI,
                BulletinsBean.BULLETINS_PROJECTION, where, argsArr, null);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swapping in the new cursor makes the adapter redraw the list.
        bulletinsAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void addHeaderView() {
        // The header is added to the inner ListView, so it scrolls together with the notices.
        ImageView imageView = new ImageView(getAppContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.class_notice_header));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        newsList.getRefreshableView().addHeaderView(imageView);
    }

    private class BulletinsListener extends
            VolleyResponseAdapter<BulletinsBean[]> {
        /**
         * isRefresh is true for a top reload and false for load-more.
         */
        boolean isRefresh = true;

        public BulletinsListener(ClassNoticeActivity cxt, boolean load) {
            super(cxt);
            isRefresh = load;
        }

        @Override
        public void onSuccess(BulletinsBean[] response) {
            // An empty load-more only shows a toast. An empty top reload still runs the insert
            // task, with nothing to insert.
            if (response.length == 0 && !isRefresh)
                UIHelper.ToastMessage(getAppContext(), "对不起，没有新的通知了！");
            else {
                if (response.length != 0) {
                    // The last element's id becomes the anchor for the next load-more.
                    BulletinsBean bulletinsBean = response[response.length - 1];
                    lastedId = bulletinsBean.getId();
                }
                // The notices are stored through the provider, and the list changes only through
                // the loader's query on this same URI.
                new DataBulkInsertTask(ClassNoticeActivity.this,
                        BulletinsBean.Bulletins.CONTENT_URI, BulletinsBeanConverter
                        .getInstance().convertFromBeans(response)).
                        execute();// 保存到DB
            }
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            UIHelper.ToastMessage(getAppContext(), "获取通知失败");
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // This ends the pull-to-refresh animation once the request finishes.
            newsList.onRefreshComplete();
        }

    }
}
