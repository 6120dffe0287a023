/*
 * Middle step of registration or password reset: it shows the phone number the SMS was sent to and
 * waits for the code. A 60-second countdown starts in onCreate and keeps the resend button
 * disabled; pressing resend restarts it and requests a new code. The "next" action asks the server
 * to check the typed code. If the server accepts it, the phone number, the update flag and the
 * code are passed to RegisterThreeActivity. The timer is cancelled in onDestroy so its callbacks
 * stop with the screen.
 */
package com.garlario.parent.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlario.parent.AppConfig;
import com.garlario.parent.R;
import com.garlario.parent.api.MapRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.MapBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.StringUtils;
import com.garlario.parent.utils.UIHelper;
import com.garlario.parent.widget.LoadingDialog;

public class RegisterTwoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button btnGetCode;
	private EditText captcha;
	private TimeCount timeCount;
	private boolean isCounting;
	private LoadingDialog mLoadingDialog;
	private TextView txtPhoneNum;
	private String phoneNumber;
	/**
	 * Read from the "update" extra; it picks "setpwd" or "register" in the SMS request path and is
	 * passed on to the next screen.
	 */
	private boolean IsUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		setContentView(R.layout.register_two);
		IsUpdate = getIntent().getBooleanExtra("update", false);
		if (IsUpdate) {
			super.customActionBar("忘记密码");
		} else {
			super.customActionBar("用户注册");
		}
		super.showBackButton();
		// The action-bar button serves as "next"; onClick routes R.id.action_bar_action to
		// validateCaptcha.
		mMenuButton.setVisibility(View.VISIBLE);
		mMenuButton.setText("下一步");
		mMenuButton.setOnClickListener(this);

		// 60000 ms total with a tick every 1000 ms. No code is requested here; the countdown
		// starts as if one was just sent.
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		timeCount.start();
		isCounting = true;

	}

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	protected void initViews() {

		captcha = (EditText) findViewById(R.id.edit_captcha);
		btnGetCode = (Button) findViewById(R.id.button_get_captcha);
		btnGetCode.setOnClickListener(this);
		txtPhoneNum = (TextView) findViewById(R.id.phone_number);
		txtPhoneNum.setText("包含验证码的短信已发送至:" + phoneNumber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_action:
			validateCaptcha();
			break;
		case R.id.button_get_captcha:
			// Calling start again restarts the count from the full 60 seconds; the first tick
			// disables the button.
			timeCount.start();
			getMobileCode();
			break;
		}
	}

	/**
	 * 60秒定时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetCode.setText("重新发送验证码");
			btnGetCode.setEnabled(true);
			isCounting = false;
		}

		/**
		 * Integer division truncates, so 59980 ms left shows as 59 seconds.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetCode.setEnabled(false);
			btnGetCode.setText("在" + millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * Reports the result of a resend request as a toast; it does not move between screens.
	 */
	private class VolleyResponseListener extends VolleyResponseAdapter<MapBean> {
		private boolean IsUpdate = false;

		public VolleyResponseListener(Context context) {
			super(context);
			// The cast needs an Activity context; getMobileCode passes this screen.
			IsUpdate = ((Activity) context).getIntent().getBooleanExtra("update", false);
		}

		@Override
		public void onSuccess(MapBean response) {
			UIHelper.ToastMessage(getAppContext(), "手机验证码已发送");
		}

		@Override
		public void onFailure(String code, String message) {
			super.onFailure(code, message);
			// A 403 shows the server's own message; any other failure shows a generic "failed to
			// get code" toast.
			if ("403".equals(code)) {
				UIHelper.ToastMessage(getAppContext(), message);
			} else {
				UIHelper.ToastMessage(getAppContext(), "获取验证码失败");
			}
		}
	}

	// ------------------------Volley Api---------------------------
	public void getMobileCode() {
		// An invalid number shows a toast and sends nothing, but the countdown started in onClick
		// keeps running.
		if (!StringUtils.isValidMobile(phoneNumber)) {
			UIHelper.ToastMessage(getAppContext(), "手机号码格式不正确");
		} else {
			// The path is built from the mode and the number, for example reset mode gives
			// "api/Account/GetSMSCode/guardian/setpwd/" followed by the phone number.
			MapRequest mapRequest = new MapRequest("api/Account/GetSMSCode/guardian/"
					+ (IsUpdate ? "setpwd" : "register") + "/" + phoneNumber,
					new VolleyResponseListener(this), Request.Method.GET);
			getAppContext().getRequestQueue().add(mapRequest);
		}
	}

	public void validateCaptcha() {
		// Uses Volley's own StringRequest, so the host URL is prepended here. The typed code is
		// appended to the path as entered.
		StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
				AppConfig.getHostUrl() + "api/Account/VerifySMSCode/guardian/" + phoneNumber
						+ "/" + captcha.getText().toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A body of "true" or an empty body counts as a valid code; any other
						// body, such as "false", shows the wrong-code toast.
						if (response.equals("true") || response.equals("")) {
							Intent intent = new Intent(RegisterTwoActivity.this, RegisterThreeActivity.class);
							intent.putExtra("phoneNumber", phoneNumber);
							intent.putExtra("update", IsUpdate);
							// RegisterThreeActivity sends this code as SmsCode in the set-password
							// request.
							intent.putExtra("code", captcha.getText().toString());
							startActivity(intent);
						} else {
							UIHelper.ToastMessage(getAppContext(), "手机验证码错误");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or server error is reported the same way as a wrong code.
						UIHelper.ToastMessage(getAppContext(), "手机验证码错误");
					}
				});
		getAppContext().addToRequestQueue(stringRequest);
	}
}
