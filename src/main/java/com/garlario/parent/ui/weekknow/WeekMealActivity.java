/*
 * Shows the kindergarten's weekly menu by way of the week content provider. loadWeekMeal queues a
 * GET whose WeekBean result WeekMealListener tags "meal" and stores through insertLocal; the
 * response is never rendered directly. A CursorLoader started in onCreate selects rows of type
 * "meal". onLoadFinished converts the first such row back into a WeekBean whose meal entries
 * replace the adapter's items. Failed requests set the no-data text and show a toast.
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
import com.garlario.parent.adapter.WeekMealAdapter;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.bean.WeekBean;
import com.garlario.parent.bean.WeekDayMealBean;
import com.garlario.parent.provider.convert.WeekBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeekMealActivity extends BaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private ListView mealList;
    private UserBean userBean;
    private TextView noData;
    private StudentBean studentBean;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    List<WeekDayMealBean> mWeekDayMealBeans;
    private WeekMealAdapter mWeekMealAdapter;
    private WeekBean mWeekBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_week);
        super.customActionBar("香香美食");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        studentBean = getAppContext().getLoggedStudent();
        mWeekBean = new WeekBean();
        mWeekDayMealBeans = new ArrayList<>();
        // initLoader creates the loader through onCreateLoader. Its selection needs only the
        // constant "meal", not the student or user read around it.
        getSupportLoaderManager().initLoader(0, null, this);
        mWeekMealAdapter = new WeekMealAdapter(this, R.layout.item_week_meal);
        // mealList is assigned in initViews, which must run before this line, and by then it
        // already carries the header image.
        mealList.setAdapter(mWeekMealAdapter);
        loadWeekMeal(true);
    }


    public void loadWeekMeal(boolean refresh) {
        // Only the kinder id goes into the path: kinder 3 gives
        // "api/WeeklyMealSchedules/kinder/3". The class id is not part of this request.
        BeanRequest<WeekBean> weekRequest = new BeanRequest<>("api/WeeklyMealSchedules/kinder/" + studentBean.getKinderId(), new WeekMealListener(this, refresh), Request.Method.GET);
        // Sends the logged user's access token under "Authorization"; userBean must be non-null
        // here.
        weekRequest.addParam("Authorization", userBean.getAccess_token());
        AppContext.getInstance().addToRequestQueue(weekRequest);
    }


    public void insertLocal(WeekBean response) {
        // The single week is wrapped in an array for the batch converter. The resulting rows are
        // written to the week URI that onCreateLoader queries.
        new DataBulkInsertTask(this, WeekBean.Week.CONTENT_URI, WeekBeanConverter.getInstance().convertFromBeans(new WeekBean[]{response})).execute();
    }


    @Override
    protected void initViews() {
        mealList = (ListView) findViewById(R.id.week_list);
        noData = (TextView) findViewById(R.id.no_data);
        addHeaderView();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String selection = "week_type = ?";

        String[] selectionArgs = {"meal"};

        CursorLoader cursorLoader = new CursorLoader(this, WeekBean.Week.CONTENT_URI, WeekBean.WEEK_PROJECTION, selection, selectionArgs, null);

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // An empty cursor, such as before anything has been stored, leaves noData as laid out and
        // the adapter unchanged.
        if (data.getCount() != 0) {
            noData.setVisibility(View.GONE);
            // moveToFirst puts the cursor on the first matching row before it is converted.
            data.moveToFirst();
            mWeekBean = WeekBeanConverter.getInstance().convertFromCursor(data);
            mWeekDayMealBeans = mWeekBean.getMealData();
            mWeekMealAdapter.clear();
            for (WeekDayMealBean weekDayMealBean : mWeekDayMealBeans
                    ) {
                mWeekMealAdapter.add(weekDayMealBean);
            }
            mWeekMealAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter holds beans copied out of the cursor, not the cursor itself, so a reset
        // leaves nothing to release.
        System.out.print(loader);

    }

    public class WeekMealListener extends VolleyResponseAdapter<WeekBean> {
        boolean refresh;

        public WeekMealListener(Context context, Boolean refresh) {
            super(context);
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(WeekBean response) {
            // Must run before insertLocal so the stored row matches the loader's week_type =
            // "meal" selection. An empty body arrives as null and stores nothing.
            if (response != null) {
                response.setType("meal");
                insertLocal(response);
            }
        }

        @Override
        public void onFailure(String message) {
            // This text is hidden if onLoadFinished already showed stored meals. In the toast,
            // only the exact message "404" is treated as an empty week.
            noData.setText("暂无美食");
            if (message.equals("404")) {
                UIHelper.ToastMessage(getAppContext(), "本周暂无美食");
            } else {
                UIHelper.ToastMessage(getAppContext(), "获取食谱数据失败");
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }
    }

    public void addHeaderView(){
        ImageView imageView = new ImageView(getAppContext());
        // CENTER_CROP fills the header's bounds with the meal image and crops whatever does not
        // fit.
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_meal));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mealList.addHeaderView(imageView);

    }
}
