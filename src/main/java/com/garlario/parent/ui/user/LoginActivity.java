/*
 * Signs a parent in and hands over to child selection. initViews prefills the stored name and
 * password. login() posts them as a form to "token" and queues LoginListener. On success the
 * listener saves the user and calls getGuardianId. That callback replaces the user id with the
 * guardian id, marks the session logged in and opens ChoiceStudentActivity. The "忘了？" span opens
 * RegisterActivity in password-reset mode.
 */
package com.garlario.parent.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garlario.parent.AppConfig;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.StringRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.UIHelper;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText userName;
	private EditText pwd;
	private TextView btnUpdatePwd;
	private Button btnLogin;
	private TextView register;
	/**
	 * Created in login(); dismissed either on empty input or in LoginListener.onComplete.
	 */
	Dialog mLoadingDialog;
	/**
	 * Set by LoginListener.onSuccess and read later by getGuardianId's response callback.
	 */
	UserBean userBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}

	@Override
	protected void initViews() {
		userName = (EditText) findViewById(R.id.txt_login_username);
		pwd = (EditText) findViewById(R.id.txt_login_password);
		register = (TextView) findViewById(R.id.register);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnUpdatePwd = (TextView) findViewById(R.id.tvUpdatePwd);

		// The span covers characters 0 to 3, which is the whole three-character text.
		SpannableStringBuilder ssb = new SpannableStringBuilder("忘了？");
		ssb.setSpan(new ClickSpan(), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		btnUpdatePwd.setText(ssb);
		btnUpdatePwd.setClickable(true);
		// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		btnUpdatePwd.setMovementMethod(LinkMovementMethod.getInstance());

		btnLogin.setOnClickListener(this);
		register.setOnClickListener(this);
		// onClick has no case for this id; the ClickSpan is what opens the password flow.
		btnUpdatePwd.setOnClickListener(this);

		// Prefills the credentials stored by the last login() call.
		userName.setText(AppContext.getInstance().getLoginName());
		pwd.setText(AppContext.getInstance().getLoginPwd());
	}

	@Override
	public void onBackPressed() {
		Intent MyIntent = new Intent(Intent.ACTION_MAIN);
		MyIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(MyIntent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register:
			register();
			break;
		case R.id.btn_login:
			login();
			break;
		}
	}

	public void register() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	public void updatePwd() {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("update", true);
		startActivity(intent);
	}

	public void login() {
		// The dialog is created before validation, so the empty-input branch must dismiss it
		// itself.
		mLoadingDialog = UIHelper.createLoadingDialog(this, "努力登录中……");

		String txtName = userName.getText().toString();
		String txtPwd = pwd.getText().toString();

		if (txtName == null || txtName.equals("") || txtPwd == null || txtPwd.equals("")) {
			UIHelper.ToastMessage(getAppContext(), "用户名或者密码不能为空！");
			mLoadingDialog.dismiss();
			return;
		}

		// Form-encoded POST using password-grant fields.
		BeanRequest<UserBean> loginRequest = new BeanRequest<UserBean>("token", new LoginListener(this),
				Request.Method.POST, "x-www-form-urlencoded");
		loginRequest.addParam("grant_type", "password");
		loginRequest.addParam("username", txtName);
		loginRequest.addParam("password", txtPwd);
		AppContext.getInstance().addToRequestQueue(loginRequest);
		// The credentials are stored as soon as the request is queued, before any answer arrives,
		// so rejected ones are also prefilled next time.
		AppContext.getInstance().setLoginName(txtName);
		AppContext.getInstance().setLoginPwd(txtPwd);
	}

	public void getGuardianId() {
		StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.getHostUrl()+
                "api/myidentity/me/guardian",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The body must be a plain integer; anything else makes parseInt throw.
						userBean.setId(Integer.parseInt(response));

                        // Saves the user a second time, now carrying the guardian id.
                        getAppContext().saveLoginInfo(userBean);
						getAppContext().setLogin(true);
						Intent intent = new Intent(LoginActivity.this, ChoiceStudentActivity.class);
						startActivity(intent);
						// Finishing removes the login screen from the back stack.
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        UIHelper.ToastMessage(getAppContext(),
								"无法在系统中找到您的信息");
					}
				});
        AppContext.getInstance().addToRequestQueue(stringRequest);
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

	public class LoginListener extends VolleyResponseAdapter<UserBean> {

		public LoginListener(Context ctx) {
			super(ctx);
		}

		@Override
		public void onSuccess(UserBean response) {
			response.setLogin_time(System.currentTimeMillis());
			// 保存登录信息
            AppContext.getInstance().saveLoginInfo(response);
			AppContext.getInstance().setKindergarten(response.getKindergarten());
			getGuardianId();
			// Assigned after getGuardianId is queued. This works because Volley delivers responses
			// on the main thread, so this line runs before the guardian callback can.
			userBean = response;
		}

		@Override
		public void onComplete() {
			super.onComplete();
			// Runs for both success and failure, so the loading dialog always closes.
			if (mLoadingDialog != null)
				mLoadingDialog.dismiss();
		}

		@Override
		public void onFailure(String response) {
			super.onFailure(response);
			UIHelper.ToastMessage(LoginActivity.this.getAppContext(),
					"用户名或者密码错误！");
		}
	};

	private class ClickSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			updatePwd();
		}
	}
}
