/*
 * Shows the logged-in child's sign-in and sign-out times for today, with a button that opens the
 * sign history screen. On creation one request fetches today's record. On success
 * PerformanceListener fills the date and the two time labels and caches the record in the content
 * provider. On failure it shows today's device date with no-record labels. A time of "00:00:00"
 * gets its own make-up attendance label instead of being shown as a time.
 */
package com.garlario.parent.ui.mybaby;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.PerformanceBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.provider.convert.PerformanceBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
   宝宝-签到签退
 */
public class BabySignActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView signDate;
    private TextView signTodayDate;
    private TextView signOutTodayDate;
    private ImageView attendance;
    private ImageView attendanceOut;
    private StudentBean studentBean;

    /**
     * Date-only pattern used both to reformat the record's date and to show today's date after a
     * failure.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_today);
        super.customActionBar("签到签退");
        super.showBackButton();
        studentBean= getAppContext().getLoggedStudent();
        // The record is fetched once per creation; returning to the screen does not reload it.
        loadChildPerformance();
    }

    protected void initViews() {
        signDate= (TextView) findViewById(R.id.sign_date);
        signTodayDate= (TextView) findViewById(R.id.sign_in_today_date);
        signOutTodayDate= (TextView) findViewById(R.id.sign_out_today_date);
        attendance= (ImageView) findViewById(R.id.attendance_in);
        attendanceOut= (ImageView) findViewById(R.id.attendance_out);
        Button history= (Button) findViewById(R.id.sign_history);
        history.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_history:
                Intent intent=new Intent(this, BabySignHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }
    public void loadChildPerformance(){
        // Asks for today's record of the logged-in student only.
        BeanRequest<PerformanceBean> request = new BeanRequest<PerformanceBean>("api/ChildrenDailyPerformances/child/"+studentBean.getId()+"/today", new PerformanceListener(this,true));
        AppContext.getInstance().addToRequestQueue(request);
    }

    /**
     * Moves the cursor to its last row and converts that row; an empty cursor yields null. The
     * cursor's position is changed as a side effect.
     */
    public PerformanceBean get(Cursor cursor) {
        cursor.moveToLast();
        return (cursor.getPosition() >= 0 && cursor.getCount() != 0) ? PerformanceBeanConverter.getInstance().convertFromCursor(cursor) : null;
    }

    private class PerformanceListener extends VolleyResponseAdapter<PerformanceBean> {
        boolean isRefresh=true;
        public PerformanceListener(BabySignActivity babySignActivity, boolean refresh) {
            super(babySignActivity);
            isRefresh=refresh;
        }

        @Override
        public void onSuccess(PerformanceBean performanceBean) {
            // A null body leaves the labels as the layout set them and caches nothing.
            if(performanceBean!=null){
                try {
                    // Parsing and reformatting brings the date to the yyyy-MM-dd form. Text after
                    // the day, such as a time, is dropped because parse reads only the prefix it
                    // needs. On a ParseException the date label stays unchanged.
                    signDate.setText(format.format(format.parse(performanceBean.getDate())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A null time means no punch was recorded; "00:00:00" is shown with the make-up
                // label rather than as a time.
                if(performanceBean.getInTime()==null){
                    signTodayDate.setText("暂无记录");
                }else if("00:00:00".equals(performanceBean.getInTime())){
                    signTodayDate.setText("入园补考勤");
                }else{
                    signTodayDate.setText(performanceBean.getInTime());
                }

                if(performanceBean.getOutTime()==null){
                    signOutTodayDate.setText("暂无记录");
                }else if("00:00:00".equals(performanceBean.getOutTime())){
                    signOutTodayDate.setText("离园补考勤");
                }else{
                    signOutTodayDate.setText(performanceBean.getOutTime());
                }
                // The record is cached in the provider only after the labels are set.
                new DataBulkInsertTask(BabySignActivity.this,
                        PerformanceBean.Performance.CONTENT_URI, PerformanceBeanConverter.getInstance().
                        convertFromBean(performanceBean)).execute();
            }
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            // After a failure the screen shows today's device date with both labels set to no
            // record.
            signDate.setText(format.format(new Date()));
            signTodayDate.setText("暂无记录");
            signOutTodayDate.setText("暂无记录");
        }
    }
}
