/*
 * Base activity that ties view setup to setContentView and builds the custom action bar;
 * subclasses implement initViews and call customActionBar and showBackButton as their screens
 * need.
 */
package com.garlario.parent.ui;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;

/**
 * Base of the app's screens. setContentView runs initViews at once, so a subclass can use its
 * views on the next line. The action bar shows a title, a back button and a right-hand action
 * button (mMenuButton), both hidden until asked for.
 */
public abstract class BaseFragmentActivity extends ActionBarActivity {

	protected Button mMenuButton;

	protected abstract void initViews();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs for setContentView(int) only; the View overloads are not overridden and skip
		// initViews.
		initViews();
	}

	public void customActionBar(String title) {
		ActionBar actionBar = getSupportActionBar();
		// Custom view only: the default title and home icon are not shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar);
		View bar = actionBar.getCustomView();
		((TextView) bar.findViewById(R.id.actionbar_title)).setText(title);
		// mMenuButton stays null until this runs.
		mMenuButton = (Button) bar.findViewById(R.id.action_bar_action);
	}

	/**
	 * Found by id, so it also serves a screen that sets its own action bar layout with an
	 * actionbar_left button (SurveyActivity).
	 */
	public void showBackButton() {
		// The current layout must contain actionbar_left, or this button is null here.
		Button back = (Button) findViewById(R.id.actionbar_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public AppContext getAppContext() {
		return (AppContext) getApplication();
	}
}
