/*
 * Shows the logged-in student's class schedule for the week. onCreate builds the adapter and list
 * header, then loadWeekCourse queues a GET for the student's kinder and class. WeekCourseListener
 * passes a non-null result to showData, which refills the list with the day entries and fills the
 * header's subject and highlight fields. Nothing here reads from local storage, so the list shows
 * only what the latest request returned. A failure sets the no-data text and shows a toast.
 */
package com.garlario.parent.ui.weekknow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.WeekCourseAdapter;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.bean.WeekBean;
import com.garlario.parent.bean.WeekDayCourseBean;
import com.garlario.parent.provider.convert.WeekBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeekCourseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ListView weekList;
    private UserBean userBean;
    private TextView noData;
    private StudentBean studentBean;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    List<WeekDayCourseBean> mWeekDayCourseBeans;
    private WeekCourseAdapter mWeekCourseAdapter;
    private TextView subject;
    private TextView important;
    private LinearLayout importantLayout;

    private TextView parentContent;
    private LinearLayout parentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because loadWeekCourse below builds its URL from this
        // student's kinder and class ids, so the field must be set by then.
        studentBean = getAppContext().getLoggedStudent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_week);
        super.customActionBar("本周课程");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        mWeekDayCourseBeans = new ArrayList<>();
        mWeekCourseAdapter = new WeekCourseAdapter(this, R.layout.item_week_course);
        loadWeekCourse(true);
        // weekList must already be assigned by initViews, with the header added, before this line
        // runs.
        weekList.setAdapter(mWeekCourseAdapter);
    }

    public void loadWeekCourse(boolean refresh) {
        // The path carries both ids: kinder 3 and class 7 give
        // "api/WeeklyClassSchedules/kinder/3/class/7". The refresh flag is only stored on the
        // listener.
        BeanRequest<WeekBean> weekRequest = new BeanRequest<>("api/WeeklyClassSchedules/kinder/" + studentBean.getKinderId() + "/class/" + studentBean.getClassId(), new WeekCourseListener(this, refresh), Request.Method.GET);
        AppContext.getInstance().addToRequestQueue(weekRequest);
    }

    public void showData(WeekBean response) {
        mWeekDayCourseBeans = response.getCourseData();
        // Clearing first makes each response replace the list rather than add to it.
        mWeekCourseAdapter.clear();
        for (WeekDayCourseBean weekDayCourseBean : mWeekDayCourseBeans) {
            mWeekCourseAdapter.add(weekDayCourseBean);
        }

        subject.setText(response.getWeekCourseData().getSubject());
        important.setText(response.getWeekCourseData().getMain());

        // Because "".equals(null) is false, a null main falls through to the second check without
        // throwing. Either an empty or a null main hides the whole highlight block, so no blank
        // row is shown.
        if ("".equals(response.getWeekCourseData().getMain()) || response.getWeekCourseData().getMain() == null) {
            importantLayout.setVisibility(View.GONE);
        } else {
            importantLayout.setVisibility(View.VISIBLE);
            important.setText(response.getWeekCourseData().getMain());
        }
        mWeekCourseAdapter.notifyDataSetChanged();
    }

    public void insertLocal(WeekBean response) {
        // Wraps the single response in a one-element array so the converter's batch method can
        // turn it into provider rows. DataBulkInsertTask then writes those rows under the week
        // content URI.
        new DataBulkInsertTask(this, WeekBean.Week.CONTENT_URI, WeekBeanConverter.getInstance().convertFromBeans(new WeekBean[]{response})).execute();
    }

    @Override
    protected void initViews() {
        weekList = (ListView) findViewById(R.id.week_list);
        noData = (TextView) findViewById(R.id.no_data);
        addHeader();
    }

    @Override
    public void onClick(View view) {

    }

    public class WeekCourseListener extends VolleyResponseAdapter<WeekBean> {
        boolean refresh;

        public WeekCourseListener(Context context, Boolean refresh) {
            super(context);
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(WeekBean response) {
            // A null response only changes the no-data text and leaves the list and header as they
            // were. A non-null one hides that text before showData refills the list.
            if (response != null) {
                response.setType("course");
                noData.setVisibility(View.GONE);
                showData(response);
            } else {
                noData.setText("暂无课程");
            }
        }

        @Override
        public void onFailure(String message) {
            noData.setText("暂无课程");
            // Only the exact message "404" counts as an empty week; any other message is reported
            // as a fetch failure.
            if (message.equals("404")) {
                UIHelper.ToastMessage(getAppContext(), "本周课程无数据");
            } else {
                UIHelper.ToastMessage(getAppContext(), "获取课程数据失败");
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }
    }

    public void addHeader() {
        // The header is inflated with no parent and holds the subject and highlight views that
        // showData fills. addHeaderView places it above the day rows.
        View v = getLayoutInflater().inflate(R.layout.course_header, null);
        subject = (TextView) v.findViewById(R.id.course_subject);
        important = (TextView) v.findViewById(R.id.course_important);
        importantLayout = (LinearLayout) v.findViewById(R.id.course_important_header);

        parentContent = (TextView)v.findViewById(R.id.parent_content);
        parentLayout = (LinearLayout)v.findViewById(R.id.parent_layout);
        weekList.addHeaderView(v);
    }
}
