/*
 * Final step of registration or password reset: it collects a username and a password typed twice,
 * then posts them with the phone number from the previous screen to the register or set-password
 * endpoint. A successful post starts a chain of requests: goToLogin asks for a password-grant
 * token, UserListener saves the returned user and calls getGuardianId, and that response stores
 * the guardian id, marks the app logged in and opens ChoiceStudentActivity. The "update" extra
 * picks reset mode, which hides the username field. One mLoadingDialog is created per submission
 * and dismissed by whichever callback ends the chain, whether it succeeds or fails.
 */
package com.garlario.parent.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garlario.parent.AppConfig;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.MapRequest;
import com.garlario.parent.api.StringRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.MapBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.UIHelper;
import com.garlario.parent.widget.LoadingDialog;

public class RegisterThreeActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText mUserName, mobilePwd, mobilePwdTwo;
	private Button btnRegister;
	/**
	 * True when the "update" extra asks for a password reset instead of a new account.
	 */
	private boolean IsUpdate = false;
	private UserBean userBean;
	private Button btnGetCode;
	private EditText captcha;
	private boolean isCounting;
	/**
	 * Recreated by each submission; success callbacks leave it showing until the last request in
	 * the login chain finishes.
	 */
	private LoadingDialog mLoadingDialog;
	private String phoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_three);
		IsUpdate = getIntent().getBooleanExtra("update", false);
		if (IsUpdate) {
			super.customActionBar("忘记密码");
			// The username field is hidden in reset mode, so its watcher can never enable the
			// button; it is enabled here instead.
			btnRegister.setEnabled(true);
			mUserName.setVisibility(View.GONE);
			btnRegister.setText("修改密码");
			mobilePwd.setHint("请输入新密码");
		} else {
			super.customActionBar("用户注册");
		}
		super.showBackButton();
		// Phone number already checked by SMS code on the previous screen; sent with both register
		// and set-password requests.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		mUserName.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Keeps the button disabled while the username is empty, for example after the user
			// deletes every character.
			public void afterTextChanged(Editable s) {
				Boolean isUserNameValid = (!s.toString().equals(""));

				if (isUserNameValid && !isCounting) {
					btnRegister.setEnabled(true);
				} else {
					btnRegister.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void initViews() {
		mUserName = (EditText) findViewById(R.id.edit_user_name);
		mobilePwd = (EditText) findViewById(R.id.edit_mobile_pwd);
		mobilePwdTwo = (EditText) findViewById(R.id.edit_mobile_pwd_two);
		btnRegister = (Button) findViewById(R.id.button_register_mobile);
		btnRegister.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Runs before the click is dispatched, so a five-character password such as "abc12" shows
		// a toast and sends nothing.
		if (mobilePwd.getText().length() < 6) {
			UIHelper.ToastMessage(getAppContext(), "密码不能小于6位");
		} else {
			switch (v.getId()) {
			case R.id.button_register_mobile:
				if (IsUpdate) {
					goToUpdatePwd();
				} else {
					goToRegister();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the token response from goToLogin.
	 */
	public class UserListener extends VolleyResponseAdapter<UserBean> {
		public UserListener(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(UserBean response) {
			// Stamps the login time and saves the user before asking for the guardian id; the id
			// is filled in later by getGuardianId.
			response.setLogin_time(System.currentTimeMillis());
			AppContext.getInstance().saveLoginInfo(response);
			getGuardianId();
			// Read by getGuardianId's success callback, which sets the id on this object and saves
			// it again.
			userBean = response;
		}

		@Override
		public void onFailure(String message) {
			super.onFailure(message);
			if (!IsUpdate) {
				UIHelper.ToastMessage(getAppContext(), "用户名或者密码错误！");
			}
			// Any login failure ends the chain: the dialog is dismissed and the login screen
			// opens.
			mLoadingDialog.dismiss();
			startActivity(new Intent(RegisterThreeActivity.this, LoginActivity.class));
		}

	}

	/**
	 * Handles the response to both the register and set-password posts.
	 */
	private class VolleyResponseListener extends VolleyResponseAdapter<MapBean> {
		private boolean IsUpdate = false;

		public VolleyResponseListener(Context context) {
			super(context);
			IsUpdate = getIntent().getBooleanExtra("update", false);
		}

		@Override
		public void onSuccess(MapBean response) {

			// An empty "Message" value means the server accepted the data, so the app logs in with
			// the same username and password; any other text is shown to the user.
			if (response.get("Message").equals("")) {
				goToLogin();
			} else {
				UIHelper.ToastMessage(getAppContext(), response.get("Message"));
				mLoadingDialog.dismiss();
			}

		}

		@Override
		public void onFailure(String code, String message) {
			super.onFailure(code, message);
			if ("403".equals(code)) {
				UIHelper.ToastMessage(getAppContext(), message);
			} else {
				UIHelper.ToastMessage(getAppContext(), message);
			}
			// Dismissed only on failure; on success the dialog stays up through the login
			// requests.
			mLoadingDialog.dismiss();
		}

		@Override
		public void onComplete() {
			// Re-enables the button that goToRegister or goToUpdatePwd disabled when it queued the
			// request.
			btnRegister.setEnabled(true);
		}
	}

	/**
	 * Sends the SMS code that RegisterTwoActivity verified (the "code" extra) together with the
	 * new password.
	 */
	public void goToUpdatePwd() {
		mLoadingDialog = UIHelper.createLoadingDialog(this, "发送注册数据……");

		MapRequest mapRequest = new MapRequest("api/Account/SetPWD", new VolleyResponseListener(this),
				Request.Method.POST, "x-www-form-urlencoded");
		mapRequest.addParam("MobileAppType", "guardian");
		mapRequest.addParam("PhoneNumber", phoneNumber);
		mapRequest.addParam("SmsCode", this.getIntent().getStringExtra("code"));
		mapRequest.addParam("Password", mobilePwd.getText().toString());
		mapRequest.addParam("ConfirmPassword", mobilePwdTwo.getText().toString());

		getAppContext().getRequestQueue().add(mapRequest);
		// Disabled so the form can't be sent twice; VolleyResponseListener.onComplete enables it
		// again.
		btnRegister.setEnabled(false);
	}

	/**
	 * Posts the new account; the server receives both password fields and compares them.
	 */
	public void goToRegister() {
		mLoadingDialog = UIHelper.createLoadingDialog(this, "发送注册数据……");

		MapRequest mapRequest = new MapRequest("api/Account/Register", new VolleyResponseListener(this),
				Request.Method.POST, "x-www-form-urlencoded");
		mapRequest.addParam("MobileAppType", "guardian");
		mapRequest.addParam("PhoneNumber", phoneNumber);
		mapRequest.addParam("UserName", mUserName.getText().toString());
		mapRequest.addParam("Password", mobilePwd.getText().toString());
		mapRequest.addParam("ConfirmPassword", mobilePwdTwo.getText().toString());

		getAppContext().getRequestQueue().add(mapRequest);
		btnRegister.setEnabled(false);
	}

	/**
	 * Requests a token with the password grant, using the username and password from the form.
	 */
	public void goToLogin() {
		BeanRequest<UserBean> beanRequest = new BeanRequest<UserBean>("token", new UserListener(this),
				Request.Method.POST, "x-www-form-urlencoded");
		beanRequest.addParam("grant_type", "password");
		beanRequest.addParam("username", mUserName.getText().toString());
		beanRequest.addParam("password", mobilePwd.getText().toString());
		getAppContext().addToRequestQueue(beanRequest);
	}

	/**
	 * 根据账号去获取Guardian id
	 */
	public void getGuardianId() {
		// Expects a plain integer body, for example "42", which becomes the user's id. It then
		// saves the login, sets the logged-in flag, opens ChoiceStudentActivity and closes this
		// screen.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				AppConfig.getHostUrl() + "api/myidentity/me/guardian", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						userBean.setId(Integer.parseInt(response));
						getAppContext().saveLoginInfo(userBean);
						getAppContext().setLogin(true);
						Intent intent = new Intent(RegisterThreeActivity.this, ChoiceStudentActivity.class);
						startActivity(intent);
						mLoadingDialog.dismiss();
						finish();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows a toast saying the user's information can't be found, then sends
						// them to the login screen.
						UIHelper.ToastMessage(getAppContext(), "无法在系统中找到您的信息");
						mLoadingDialog.dismiss();
						startActivity(new Intent(RegisterThreeActivity.this, LoginActivity.class));
					}
				});
		AppContext.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * A touch outside the input fields hides the soft keyboard from whichever view has focus.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

}
