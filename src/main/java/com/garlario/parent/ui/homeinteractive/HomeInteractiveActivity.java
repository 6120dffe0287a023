/*
 * Shows a menu of five tappable rows and opens a different screen for each one. onCreate sets the
 * layout and action bar, initViews looks up the rows and registers this activity as their shared
 * click listener, and onClick maps the tapped row's id to the activity it starts. The rows exist
 * only after setContentView, so the lookups in initViews depend on the layout already being set.
 */
package com.garlario.parent.ui.homeinteractive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlario.parent.R;
import com.garlario.parent.ui.BaseFragmentActivity;

public class HomeInteractiveActivity extends BaseFragmentActivity implements View.OnClickListener {
     private RelativeLayout notice; //通知公告
     private RelativeLayout signUp; //活动报名
     private RelativeLayout homeWork; //亲子作业
     private RelativeLayout communication; //园所互动
     private RelativeLayout survey; //问卷调查
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interactive);
        super.customActionBar("家园互动");
        super.showBackButton();

    }

    @Override
    protected void initViews() {
        // The casts assume each id is a RelativeLayout in the interactive layout; an id missing
        // from it yields null, and the setOnClickListener call below would then throw.
        notice = (RelativeLayout)findViewById(R.id.notice);
        signUp = (RelativeLayout) findViewById(R.id.sign_up);
        homeWork = (RelativeLayout) findViewById(R.id.home_work);
        communication = (RelativeLayout) findViewById(R.id.communication);
        survey = (RelativeLayout) findViewById(R.id.questionnaire);

        notice.setOnClickListener(this);
        signUp.setOnClickListener(this);
        homeWork.setOnClickListener(this);
        communication.setOnClickListener(this);
        survey.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // One Intent serves every case and only its target class changes; an id outside the five
        // cases falls through the switch and starts nothing.
        Intent intent = new Intent();
        switch (v.getId()){
        case R.id.notice :
            intent.setClass(this, ClassNoticeActivity.class);
            startActivity(intent);
            break;
        case R.id.sign_up :
            intent.setClass(this, EventListActivity.class);
            startActivity(intent);
            break;
        case R.id.home_work :
            intent.setClass(this,HomeWorkActivity.class);
            startActivity(intent);
            break;
        case R.id.communication :
            intent.setClass(this,CommunicationActivity.class);
            startActivity(intent);
            break;

        case R.id.questionnaire:
            intent.setClass(this,SurveyListActivity.class);
            startActivity(intent);
            break;
        }

    }
}
