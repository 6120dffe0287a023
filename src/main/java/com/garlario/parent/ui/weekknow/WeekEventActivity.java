/*
 * Shows the kindergarten's weekly events through local storage rather than straight from the
 * network. onCreate starts a CursorLoader over week rows whose week_type is "event" and queues a
 * GET for the kinder's event schedule. WeekEventListener never touches the list: it tags the
 * result "event" and writes it with insertLocal. The list is filled only in onLoadFinished, where
 * the first matching row is converted back to a WeekBean and its day entries replace the adapter
 * contents. A failed request sets the no-data text and shows a toast.
 */
package com.garlario.parent.ui.weekknow;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.WeekEventAdapter;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.bean.WeekBean;
import com.garlario.parent.bean.WeekDayEventBean;
import com.garlario.parent.provider.convert.WeekBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeekEventActivity extends BaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private ListView weekList;
    private UserBean userBean;
    private TextView noData;
    private StudentBean studentBean;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    List<WeekDayEventBean> mWeekDayEventBeans;
    private WeekEventAdapter mWeekEventAdapter;
    private WeekBean mWeekBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_week);
        super.customActionBar("本周活动");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        mWeekBean = new WeekBean();
        mWeekDayEventBeans = new ArrayList<>();
        // Loader id 0 is the only loader here. Its selection uses only the constant "event", so it
        // does not depend on studentBean, which is assigned on the next line.
        getSupportLoaderManager().initLoader(0, null, this);
        studentBean = getAppContext().getLoggedStudent();
        mWeekEventAdapter = new WeekEventAdapter(this, R.layout.item_week_event);
        // weekList comes from initViews, which must have run before this line. The header image is
        // added there before the adapter is set.
        weekList.setAdapter(mWeekEventAdapter);
        loadWeekEvent(true);
    }


    public void loadWeekEvent(boolean refresh) {
        BeanRequest<WeekBean> weekRequest = new BeanRequest<>("api/WeeklyEventSchedules/kinder/" + studentBean.getKinderId(), new WeekEventListener(this, refresh), Request.Method.GET);
        // The logged-in user's access token goes with the request under the key "Authorization",
        // so userBean must be non-null here.
        weekRequest.addParam("Authorization", userBean.getAccess_token());
        AppContext.getInstance().addToRequestQueue(weekRequest);
    }


    public void insertLocal(WeekBean response) {
        // A one-element array lets the batch converter build rows for this single week. The insert
        // task writes them under the same URI the loader queries.
        new DataBulkInsertTask(this, WeekBean.Week.CONTENT_URI, WeekBeanConverter.getInstance().convertFromBeans(new WeekBean[]{response})).execute();
    }


    @Override
    protected void initViews() {
        weekList = (ListView) findViewById(R.id.week_list);
        noData = (TextView) findViewById(R.id.no_data);
        addHeaderView();
    }

    @Override
    public void onClick(View view) {

    }

    public class WeekEventListener extends VolleyResponseAdapter<WeekBean> {
        boolean refresh;

        public WeekEventListener(Context context, Boolean refresh) {
            super(context);
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(WeekBean response) {
            // The type must be set before insertLocal. Otherwise the stored row would not match
            // the loader's week_type = "event" selection. An empty body arrives as null and
            // stores nothing.
            if (response != null) {
                response.setType("event");
                insertLocal(response);
            }
        }

        @Override
        public void onFailure(String message) {
            // If onLoadFinished has already shown stored rows, noData is hidden and this text
            // stays out of sight. The toast tells an empty week ("404") from any other failure.
            noData.setText("暂无活动");
            if (message.equals("404")) {
                UIHelper.ToastMessage(getAppContext(), "本周暂无活动");
            } else {
                UIHelper.ToastMessage(getAppContext(), "获取活动数据失败");
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Only rows tagged "event" are loaded, matching the type onSuccess sets before storing.
        // The meal and course screens write to the same content URI, so this filter keeps their
        // rows out.
        String selection = "week_type = ?";

        String[] selectionArgs = {"event"};

        CursorLoader cursorLoader = new CursorLoader(this, WeekBean.Week.CONTENT_URI, WeekBean.WEEK_PROJECTION, selection, selectionArgs, null);

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // With zero rows, the no-data view stays as laid out and the adapter keeps its current
        // items.
        if (data.getCount() != 0) {
            noData.setVisibility(View.GONE);
            // Only the first row is read. If two stored rows match, the list shows just the one
            // the provider returns first, since no sort order is passed.
            data.moveToFirst();
            mWeekBean = WeekBeanConverter.getInstance().convertFromCursor(data);
            mWeekDayEventBeans = mWeekBean.getEventData();
            mWeekEventAdapter.clear();
            for (WeekDayEventBean weekDayEventBean : mWeekDayEventBeans
                    ) {
                mWeekEventAdapter.add(weekDayEventBean);
            }

            mWeekEventAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // onLoadFinished copied the row into WeekBean objects, so nothing holds the cursor and
        // there is nothing to release here.
        System.out.print(loader);

    }

    public void addHeaderView(){
        // The header image is built with the context from getAppContext and cropped to fill its
        // bounds above the event rows.
        ImageView imageView = new ImageView(getAppContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_event));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        weekList.addHeaderView(imageView);

    }
}
