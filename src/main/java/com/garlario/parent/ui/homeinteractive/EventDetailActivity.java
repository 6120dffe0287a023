/*
 * Shows one sign-up event passed in the intent under EVENT and lets the guardian register the
 * child with a number of accompanying guardians. onCreate reads the logged user, child and event,
 * then setEventData fills the views and hides the count row when the event's maximum is 0. signUp
 * checks the count lies between 1 and that maximum, rejects a passed deadline, and posts the
 * sign-up form; success closes the screen. Touches that reach the activity hide the soft keyboard.
 */
package com.garlario.parent.ui.homeinteractive;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.MapRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.EventBean;
import com.garlario.parent.bean.MapBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView eventDate,eventTitle,eventDesc,eventDeadLine,eventPeopleNum;
    private EventBean eventBean;
    private int eventId;
    private Button btnSignUp;
    private EditText edPeopleNum;
    private StudentBean studentBean;
    private UserBean userBean;
    private RelativeLayout peopleNumLayout;
    /**
     * Intent extra key under which callers pass the Serializable EventBean.
     */
    public static final String EVENT = "event";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_event_detail);
        super.customActionBar("活动详情");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        studentBean = getAppContext().getLoggedStudent();
        // The extra must hold an EventBean whose MaxGuardians is non-null, since setEventData and
        // signUp call toString on it.
        eventBean = (EventBean) getIntent().getSerializableExtra(EVENT);
        eventPeopleNum.setText("(1-" + eventBean.getMaxGuardians() + ")");
        setEventData();

    }

    @Override
    protected void initViews() {
        eventDate = (TextView) findViewById(R.id.event_date);
        eventTitle = (TextView) findViewById(R.id.event_title);
        eventDesc = (TextView) findViewById(R.id.event_desc);
        eventDeadLine = (TextView) findViewById(R.id.event_dead_line);
        edPeopleNum = (EditText) findViewById(R.id.ed_people_num);
        btnSignUp = (Button) findViewById(R.id.btn_sign_up);
        eventPeopleNum = (TextView)findViewById(R.id.event_people_num);
        peopleNumLayout = (RelativeLayout)findViewById(R.id.people_num_layout);
        btnSignUp.setOnClickListener(this);
    }

    /**
     * Fills the views from eventBean; both dates are shown as year-month-day only.
     */
    public void setEventData(){
        SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat s2 = new SimpleDateFormat("yyyy-MM-dd");
        eventTitle.setText(eventBean.getTitle());
        eventDesc.setText(eventBean.getDetail());
        // A maximum of 0 hides the count row; otherwise the hint shows the range, e.g. (1-3) for
        // 3.
        if (eventBean.getMaxGuardians() == 0) {
            peopleNumLayout.setVisibility(View.GONE);
        } else {
            eventPeopleNum.setText("(1-" + eventBean.getMaxGuardians() + ")");
        }
        // The count field starts at the maximum, so an untouched form signs up that many.
        edPeopleNum.setText(eventBean.getMaxGuardians().toString());
        try {
            // parse reads from the start of the string and ignores a trailing time part, so a full
            // timestamp shows as its date alone.
            eventDate.setText(s2.format(s2.parse(eventBean.getTimestamp())));
            eventDeadLine.setText(s2.format(s2.parse(eventBean.getSignupDeadline())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sign_up:
                signUp();
                break;
        }
    }

    /**
     * Validates the count, checks the deadline, then posts the sign-up; a failed count or deadline
     * check toasts and sends nothing.
     */
    public void signUp(){
        int num;
        try {
            // The count is checked against 1 and the maximum before sending.
            num = Integer.parseInt(edPeopleNum.getText().toString());
        } catch (NumberFormatException e) {
            // empty or non-numeric input is treated like an out-of-range count
            UIHelper.ToastMessage(getAppContext(),"随行人数只能为1-"+eventBean.getMaxGuardians()+"人");
            edPeopleNum.setText(eventBean.getMaxGuardians().toString());
            return;
        }
        // Out of range, the field is reset to the maximum and nothing is sent.
        if (num < 1 || num > eventBean.getMaxGuardians()){
            UIHelper.ToastMessage(getAppContext(),"随行人数只能为1-"+eventBean.getMaxGuardians()+"人");
            edPeopleNum.setText(eventBean.getMaxGuardians().toString());
        }else {

            SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // The deadline parses to the start of its day in local time, so from that moment
                // on the event counts as expired.
                long dead = sd1.parse(eventBean.getSignupDeadline()).getTime();
                long now = Calendar.getInstance().getTime().getTime();
                if (dead < now) {
                    UIHelper.ToastMessage(getAppContext(), "该活动已经过期!");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Sent as a form-encoded POST carrying the fields added below.
            MapRequest mapRequest = new MapRequest("api/EventSignups", new VolleyResponseAdapter<MapBean>(this) {
                @Override
                public void onSuccess(MapBean response) {
                    UIHelper.ToastMessage(EventDetailActivity.this.getAppContext(), "报名成功");
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    // Every failure shows the same already-signed-up message after the base
                    // handling, whatever the cause.
                    UIHelper.ToastMessage(EventDetailActivity.this.getAppContext(), "您已经报名");
                }
            }, Request.Method.POST, "x-www-form-urlencoded");
            mapRequest.addParam("Authorization", userBean.getAccess_token());
            mapRequest.addParam("ChildId", studentBean.getId());
            mapRequest.addParam("SignupEventId", eventBean.getId());
            // GuardianCount is the validated num, between 1 and the maximum.
            mapRequest.addParam("GuardianCount", num);
            mapRequest.addParam("Active", "true");
            AppContext.getInstance().addToRequestQueue(mapRequest);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent receives only touches no view consumed, so tapping empty space drops the
        // keyboard from the focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        return super.onTouchEvent(event);
    }
}
