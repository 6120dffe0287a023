/*
 * Shows the parent-cooperation note for the student's class this week. loadWeekCourse fetches the
 * class schedule, and the listener tags it "course" and stores it with insertLocal. A CursorLoader
 * over course rows for the student's class id feeds onLoadFinished, where the first row's week
 * data supplies the note text and the start-to-end date line. The class_id filter keeps stored
 * course rows of other classes off this screen.
 */
package com.garlario.parent.ui.weekknow;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.OneWeekCourseBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.bean.WeekBean;
import com.garlario.parent.bean.WeekDayCourseBean;
import com.garlario.parent.provider.convert.WeekBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class WeekParentActivity extends BaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private TextView parentCooperate;
    private TextView parentCooperateDate;
    private StudentBean studentBean;
    private UserBean userBean;
    private WeekBean mWeekBean;
    List<WeekDayCourseBean> mWeekDayCourseBeans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before initLoader, because onCreateLoader reads the class
        // id from studentBean when the loader is created.
        studentBean = getAppContext().getLoggedStudent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_cooperate);
        super.customActionBar("家长配合");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        mWeekBean = new WeekBean();
        mWeekDayCourseBeans = new ArrayList<>();
        getSupportLoaderManager().initLoader(0, null, this);
        loadWeekCourse(true);
    }

    public void loadWeekCourse(boolean refresh) {
        // Uses the same schedule endpoint as the course list, built from the kinder and class ids:
        // kinder 3 and class 7 give ".../kinder/3/class/7".
        BeanRequest<WeekBean> weekRequest = new BeanRequest<>("api/WeeklyClassSchedules/kinder/" + studentBean.getKinderId() + "/class/" + studentBean.getClassId(), new WeekCourseListener(this, refresh), Request.Method.GET);
        // The logged-in user's access token is sent under "Authorization", so userBean must be
        // non-null by this call.
        weekRequest.addParam("Authorization", userBean.getAccess_token());
        AppContext.getInstance().addToRequestQueue(weekRequest);
    }

    public void insertLocal(WeekBean response) {
        new DataBulkInsertTask(this, WeekBean.Week.CONTENT_URI, WeekBeanConverter.getInstance().convertFromBeans(new WeekBean[]{response})).execute();
    }

    @Override
    protected void initViews() {
        parentCooperate = (TextView) findViewById(R.id.parent_cooperate_content);
        parentCooperateDate = (TextView) findViewById(R.id.cooperate_date);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String selection = "week_type = ? and class_id = ?";

        // The class id is passed as a string argument, so class 7 becomes "7" and the query
        // matches only course rows stored for that class.
        String[] selectionArgs = {"course", Integer.toString(studentBean.getClassId())};

        CursorLoader cursorLoader = new CursorLoader(this, WeekBean.Week.CONTENT_URI, WeekBean.WEEK_PROJECTION, selection, selectionArgs, null);

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // With no matching row, both text views are left untouched.
        if (data.getCount() != 0) {
            data.moveToFirst();
            mWeekBean = WeekBeanConverter.getInstance().convertFromCursor(data);
            OneWeekCourseBean oneWeekCourseBean = mWeekBean.getWeekCourseData();
            parentCooperate.setText(oneWeekCourseBean.getParents());
            // The range is printed as start, two spaces, 至, two spaces, end: start "A" and end "B"
            // show "A  至  B".
            parentCooperateDate.setText(oneWeekCourseBean.getStart() + "  至  " + oneWeekCourseBean.getEnd());
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The row was already copied into mWeekBean and the text views, so nothing here still
        // points at the cursor.
        System.out.print(loader);

    }

    public class WeekCourseListener extends VolleyResponseAdapter<WeekBean> {
        boolean refresh;

        public WeekCourseListener(Context context, Boolean refresh) {
            super(context);
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(WeekBean response) {
            // Must be set before insertLocal so the stored row matches the "course" type in the
            // loader's selection. An empty body arrives as null and stores nothing.
            if (response != null) {
                response.setType("course");
                insertLocal(response);
            }
        }

        @Override
        public void onFailure(String message) {
            // The no-data text shows only when the loader has filled nothing from stored data.
            if (parentCooperate.length() == 0)
                parentCooperate.setText("暂无数据");
            // Only the exact "404" message is reported as no data this week; any other message
            // reads as a failed fetch.
            if (message.equals("404")) {
                UIHelper.ToastMessage(getAppContext(), "本周暂无数据");
            } else {
                UIHelper.ToastMessage(getAppContext(), "获取数据失败");
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }
    }
}
