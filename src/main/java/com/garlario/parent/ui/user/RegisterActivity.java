/*
 * First step of both user registration and password reset, chosen by the "update" intent extra.
 * The action-bar button triggers getMobileCode. It validates the mobile number and requests an SMS
 * code. On success the listener opens RegisterTwoActivity with the number and the same mode flag.
 */
package com.garlario.parent.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.garlario.parent.R;
import com.garlario.parent.api.MapRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.MapBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.StringUtils;
import com.garlario.parent.utils.UIHelper;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText mMobile;
	/**
	 * Defaults to registration when the "update" extra is absent.
	 */
	private boolean IsUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		IsUpdate = getIntent().getBooleanExtra("update", false);
		if (IsUpdate) {
			super.customActionBar("忘记密码");
		} else {
			super.customActionBar("用户注册");
		}

		super.showBackButton();
		// mMenuButton comes from the base activity and serves as the "next" button.
		mMenuButton.setVisibility(View.VISIBLE);
		mMenuButton.setText("下一步");
		mMenuButton.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		mMobile = (EditText) findViewById(R.id.edit_mobile);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_action:
			getMobileCode();
			break;
		}
	}

	private class VolleyResponseListener extends VolleyResponseAdapter<MapBean> {
		/**
		 * Read from the same intent extra as the outer IsUpdate, so both always agree.
		 */
		private boolean IsUpdate = false;

		public VolleyResponseListener(Context ctx) {
			super(ctx);
			IsUpdate = ((Activity) ctx).getIntent().getBooleanExtra("update", false);
		}

		@Override
		public void onSuccess(MapBean response) {
			UIHelper.ToastMessage(RegisterActivity.this.getAppContext(), "手机验证码已发送");
			Intent intent = new Intent(RegisterActivity.this, RegisterTwoActivity.class);
			// Reads the field at response time, so any edit made during the request is what gets
			// passed on.
			intent.putExtra("phoneNumber", mMobile.getText().toString());
			intent.putExtra("update", IsUpdate);
			startActivity(intent);
		}

        @Override
        public void onFailure(String responseCode, String responseString) {
            super.onFailure(responseCode, responseString);
            // A 403 shows the server's own text; every other failure shows a generic message.
            if("403".equals(responseCode)){
                UIHelper.ToastMessage(RegisterActivity.this.getAppContext(),
                        responseString);
            }else {
                UIHelper.ToastMessage(RegisterActivity.this.getAppContext(),
                        "获取验证码失败");
            }

        }
    };

	public void getMobileCode() {
		if (!StringUtils.isValidMobile(mMobile.getText().toString())) {
			UIHelper.ToastMessage(getAppContext(), "手机号码格式不正确");
		} else {
            // The path is "api/Account/GetSMSCode/guardian/" plus "register" or "setpwd" plus "/"
            // and the mobile number. For example, registration builds
            // ".../guardian/register/{mobile}".
            MapRequest request = new MapRequest(
                    "api/Account/GetSMSCode/guardian/"
                            + (IsUpdate ? "setpwd" : "register") + "/"
                            + mMobile.getText().toString(),
                    new VolleyResponseListener(RegisterActivity.this),
                    Request.Method.GET);
            getAppContext().getRequestQueue().add(request);
		}
	}
}
