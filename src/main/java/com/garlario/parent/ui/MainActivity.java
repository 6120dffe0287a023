/*
 * Wires the home screen. onCreate lays out the screen and fills the header with showStudent, and
 * initViews routes the avatar and every entry button to onClick, which opens the matching screen.
 * Only the avatar screen is started for a result, so onActivityResult re-reads the student just
 * after a picture change. onResume and onPause keep the push library in step with the activity,
 * and onResume also redraws the unread mark on the message button.
 */
package com.garlario.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.R;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.ui.homeinteractive.HomeInteractiveActivity;
import com.garlario.parent.ui.homeinteractive.NoticeListActivity;
import com.garlario.parent.ui.mybaby.BDChangePictrue;
import com.garlario.parent.ui.mybaby.BabySignActivity;
import com.garlario.parent.ui.mybaby.BabyTeacherPraiseActivity;
import com.garlario.parent.ui.mybaby.MyBabyActivity;
import com.garlario.parent.ui.mykg.MyKgActivity;
import com.garlario.parent.ui.mykg.PushInfoActivity;
import com.garlario.parent.ui.parentingtreasure.TreasureActivity;
import com.garlario.parent.ui.weekknow.WeekKnowActivity;
import com.garlario.parent.utils.PushInfoManager;

/**
 * The home screen: the chosen child's picture and name, and one entry for each part of the app.
 * The child chooser stays below it, so Back switches the child.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The only request code this screen uses; onActivityResult ignores any other.
	 */
	private static final int REQUEST_PICTURE = 1;

	/**
	 * mAvatar and mName are refilled by showStudent; mPushInfo is kept as a field because onResume
	 * redraws its right-hand drawable.
	 */
	private NetworkImageView mAvatar;
	private TextView mName;
	private Button mPushInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		customActionBar(getString(R.string.app_name));
		// initViews must have set mName and mAvatar by now, or showStudent fails.
		showStudent();
	}

	@Override
	protected void initViews() {
		mAvatar = (NetworkImageView) findViewById(R.id.main_avatar);
		mAvatar.setOnClickListener(this);
		mName = (TextView) findViewById(R.id.main_name);
		findViewById(R.id.main_mybaby).setOnClickListener(this);
		findViewById(R.id.main_mykg).setOnClickListener(this);
		mPushInfo = (Button) findViewById(R.id.main_pushinfo);
		mPushInfo.setOnClickListener(this);
		findViewById(R.id.main_notice).setOnClickListener(this);
		findViewById(R.id.main_week).setOnClickListener(this);
		findViewById(R.id.main_treasure).setOnClickListener(this);
		findViewById(R.id.main_home_interactive).setOnClickListener(this);
		findViewById(R.id.main_baby_sign).setOnClickListener(this);
		findViewById(R.id.main_baby_praise).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id with no case does nothing.
		switch (v.getId()) {
		case R.id.main_avatar:
			startActivityForResult(new Intent(this, BDChangePictrue.class), REQUEST_PICTURE);
			break;
		case R.id.main_mybaby:
			startActivity(new Intent(this, MyBabyActivity.class));
			break;
		case R.id.main_mykg:
			startActivity(new Intent(this, MyKgActivity.class));
			break;
		case R.id.main_pushinfo:
			startActivity(new Intent(this, PushInfoActivity.class));
			break;
		case R.id.main_notice:
			startActivity(new Intent(this, NoticeListActivity.class));
			break;
		case R.id.main_week:
			startActivity(new Intent(this, WeekKnowActivity.class));
			break;
		case R.id.main_treasure:
			startActivity(new Intent(this, TreasureActivity.class));
			break;
		case R.id.main_home_interactive:
			startActivity(new Intent(this, HomeInteractiveActivity.class));
			break;
		case R.id.main_baby_sign:
			startActivity(new Intent(this, BabySignActivity.class));
			break;
		case R.id.main_baby_praise:
			startActivity(new Intent(this, BabyTeacherPraiseActivity.class));
			break;
		}
	}

	/**
	 * BDChangePictrue answers 1 when it has saved a new picture for the student.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a picker closed without saving, leaves the header as it is.
		if (requestCode == REQUEST_PICTURE && resultCode == 1) {
			showStudent();
		}
	}

	private void showStudent() {
		// The logged student is read afresh on each call, so a changed picture URL is picked up;
		// it must not be null.
		StudentBean student = getAppContext().getLoggedStudent();
		mName.setText(student.getName());
		// Set before the URL so the placeholder is already in place while the load runs.
		mAvatar.setDefaultImageResId(R.drawable.user_avatar);
		mAvatar.setImageUrl(student.getPicture(), getAppContext().getDiskCacheImageLoader());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause in onPause, so the push library sees every resume
		// matched by a pause.
		JPushInterface.onResume(this);
		// The unread mark of the message centre.
		mPushInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				PushInfoManager.HasMessage() ? R.drawable.unread : 0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
