/*
 * Shows the baby menu screen for the logged-in student. On creation it requests that student's
 * daily performance records from the server and writes them into the local content provider. The
 * click handler maps each of the seven menu rows to the activity it opens. PerformanceListener
 * receives the request result and hands the converted records to a bulk insert task.
 */
package com.garlario.parent.ui.mybaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.PerformanceBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.PerformanceBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;

/**
 * 宝宝界面
 *
 */
public class MyBabyActivity extends BaseFragmentActivity implements View.OnClickListener {
    private UserBean userBean;
    private StudentBean studentBean;


    private RelativeLayout babySign;
    private RelativeLayout babyStar;
    private RelativeLayout babyTeacherNotice;
    private RelativeLayout babyPhoto;
    private RelativeLayout babyWorks;
    private RelativeLayout babyHealthy;
    private RelativeLayout bady_timeline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_baby);
        super.customActionBar("我的宝宝");
        super.showBackButton();
        // The logged-in user and student are read from the application context before
        // lodePerformance runs, because the request path is built from studentBean.
        userBean = getAppContext().getLoggedUser(getAppContext());
        studentBean = getAppContext().getLoggedStudent();

        // 请求每日表现列表
        lodePerformance();

    }

    /**
     * 加载每日表现
     */
    public void lodePerformance() {
        // The path ends with the student's id; for id 42 it is
        // api/ChildrenDailyPerformances/child/42.
        PageBeanRequest<PerformanceBean[]> request = new PageBeanRequest<>("api/ChildrenDailyPerformances/child/" + studentBean.getId(),
                new PerformanceListener(MyBabyActivity.this, true));
        // The request is queued on the shared application queue, and its result arrives in
        // PerformanceListener.
        AppContext.getInstance().addToRequestQueue(request);
    }

    // implement from Base
    @Override
    protected void initViews() {
        babySign = (RelativeLayout) findViewById(R.id.baby_sign);
        babyStar = (RelativeLayout) findViewById(R.id.baby_star);
        babyTeacherNotice = (RelativeLayout) findViewById(R.id.baby_teacher_prise);
        babyPhoto = (RelativeLayout) findViewById(R.id.baby_photo);
        babyWorks = (RelativeLayout) findViewById(R.id.baby_works);
        babyHealthy = (RelativeLayout) findViewById(R.id.baby_healthy);
        bady_timeline = (RelativeLayout) findViewById(R.id.bady_timeline);

        babySign.setOnClickListener(this);
        babyStar.setOnClickListener(this);
        babyTeacherNotice.setOnClickListener(this);
        babyPhoto.setOnClickListener(this);
        babyWorks.setOnClickListener(this);
        babyHealthy.setOnClickListener(this);
        bady_timeline.setOnClickListener(this);
    }


    /**
     * 点击打开各个Baby
     */
    @Override
    public void onClick(View view) {
        // Each known row id sets its target activity class on this one intent, which is started
        // after the switch.
        Intent intent = new Intent();
        switch (view.getId()) {
            // 宝宝签到
            case R.id.baby_sign:
                intent.setClass(this, BabySignHistoryActivity.class);
                break;
            // 宝宝星愿
            case R.id.baby_star:
                intent.setClass(this, BabyStarActivity.class);
                break;
            // 老师表扬
            case R.id.baby_teacher_prise:
                intent.setClass(this, BabyTeacherPraiseHistoryActivity.class);
                break;
            // 宝宝相册
            case R.id.baby_photo:
                intent.setClass(this, BabyPhotoActivity.class);
                break;
            case R.id.baby_works:
                intent.setClass(this, BabyWorkActivity.class);
                break;
            case R.id.bady_timeline:
                intent.setClass(this, BabyTimeLineActivity.class);
                break;
            case R.id.baby_healthy:
                intent.setClass(this, BabyHealthActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }


    }

    /**
     * 请求每日表现列表Listener
     *
     */
    private class PerformanceListener extends VolleyResponseAdapter<PerformanceBean[]> {
        /**
         * Set from the constructor argument; lodePerformance passes true.
         */
        boolean isRefresh = true;

        public PerformanceListener(MyBabyActivity myBabyActivity, boolean refresh) {
            super(myBabyActivity);
            this.isRefresh = refresh;
        }

        @Override
        public void onSuccess(PerformanceBean[] response) {
            // The response array is converted into provider rows and inserted in bulk under the
            // performance content URI by DataBulkInsertTask; no view of this screen is updated
            // here.
            new DataBulkInsertTask(MyBabyActivity.this, PerformanceBean.Performance.CONTENT_URI, PerformanceBeanConverter.getInstance().convertFromBeans(response))
                    .execute();
        }

        @Override
        public void onFailure(String errorMessage) {
            // Failures are left to the base adapter's handling.
            super.onFailure(errorMessage);
        }
    }
}
