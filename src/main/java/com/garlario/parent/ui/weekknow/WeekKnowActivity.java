/*
 * Entry screen for the weekly section: four tappable rows each open one screen, for meals, the
 * class schedule, events or parent cooperation.
 */
package com.garlario.parent.ui.weekknow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlario.parent.R;
import com.garlario.parent.ui.BaseFragmentActivity;

public class WeekKnowActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout weekMeal;
    private RelativeLayout weekSchedule;
    private RelativeLayout weekEvent;
    private RelativeLayout parentCooperate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week_know);
        super.customActionBar("一周早知道");
        super.showBackButton();
    }

    @Override
    protected void initViews() {
        weekMeal = (RelativeLayout) findViewById(R.id.week_meal);
        weekSchedule = (RelativeLayout) findViewById(R.id.week_schedule);
        weekEvent = (RelativeLayout) findViewById(R.id.week_event);
        parentCooperate = (RelativeLayout) findViewById(R.id.parent_cooperate);

        // All four rows share this activity as their click listener, so onClick tells them apart
        // by view id.
        weekMeal.setOnClickListener(this);
        weekSchedule.setOnClickListener(this);
        weekEvent.setOnClickListener(this);
        parentCooperate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Only the four ids above get this listener, so every click reaches one case and the
        // intent has a target class before startActivity.
        switch (view.getId()) {
            case R.id.week_meal:
                intent.setClass(this, WeekMealActivity.class);
                break;
            case R.id.week_schedule:
                intent.setClass(this, WeekCourseActivity.class);
                break;
            case R.id.week_event:
                intent.setClass(this, WeekEventActivity.class);
                break;
            case R.id.parent_cooperate:
                intent.setClass(this, WeekParentActivity.class);
                break;
        }
        startActivity(intent);
    }
}
