package com.garlario.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.R;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.ui.homeinteractive.HomeInteractiveActivity;

/**
 * The home screen: the chosen child's picture and name, and one entry for each part of the app.
 * The child chooser stays below it, so Back switches the child.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	private NetworkImageView mAvatar;
	private TextView mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		customActionBar(getString(R.string.app_name));
		showStudent();
	}

	@Override
	protected void initViews() {
		mAvatar = (NetworkImageView) findViewById(R.id.main_avatar);
		mName = (TextView) findViewById(R.id.main_name);
		findViewById(R.id.main_home_interactive).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_home_interactive:
				startActivity(new Intent(this, HomeInteractiveActivity.class));
				break;
		}
	}

	private void showStudent() {
		StudentBean student = getAppContext().getLoggedStudent();
		mName.setText(student.getName());
		mAvatar.setDefaultImageResId(R.drawable.user_avatar);
		mAvatar.setImageUrl(student.getPicture(), getAppContext().getDiskCacheImageLoader());
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
