/*
 * Tests the three-step sign-up and the password reset that reuses the same steps. RegisterActivity
 * takes the phone number, RegisterTwoActivity the SMS code, and RegisterThreeActivity the user
 * name and passwords. Each step is left by pressing the action-bar button. The next screen is then
 * built from the intent the current one started, after open checks that the intent names the
 * expected class. smsCode reads the code from the server's smsCodes state, so the tests can type
 * the right code.
 */
package com.garlario.parent.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterActivityTest extends AppTestSupport {

	private static final String PHONE = "13912345678";

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void next(BaseFragmentActivity activity) {
		// The step's next button sits in the custom action-bar view, not in the activity's content
		// layout.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_action).performClick();
	}

	private static String title(BaseFragmentActivity activity) {
		return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString();
	}

	private String smsCode(String phone) {
		// Reads the latest code that the server stored for the phone number. It fails with a
		// null-pointer error if no code was requested for that number.
		return server.state.getAsJsonObject("smsCodes").getAsJsonObject(phone).get("Code").getAsString();
	}

	/** Runs step 1 and 2 from the screen that step 1 starts on, and returns step 3. */
	private RegisterThreeActivity verifyPhone(RegisterActivity one, String phone) {
		type(one, R.id.edit_mobile, phone);
		next(one);
		// The code is read only after step 1 moved on, because that step is where the code request
		// is expected to be made.
		RegisterTwoActivity two = open(RegisterTwoActivity.class, nextStarted(one));
		type(two, R.id.edit_captcha, smsCode(phone));
		next(two);
		return open(RegisterThreeActivity.class, nextStarted(two));
	}

	@Test
	public void signUpCreatesTheAccountAndLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		RegisterActivity one = open(RegisterActivity.class, nextStarted(login));
		assertEquals("用户注册", title(one));
		RegisterThreeActivity three = verifyPhone(one, PHONE);
		type(three, R.id.edit_user_name, "newparent");
		type(three, R.id.edit_mobile_pwd, "abcdef");
		type(three, R.id.edit_mobile_pwd_two, "abcdef");
		three.findViewById(R.id.button_register_mobile).performClick();

		assertEquals(ChoiceStudentActivity.class.getName(), nextStarted(three).getComponent().getClassName());
		JsonObject created = guardian(PHONE);
		assertNotNull(created);
		assertEquals("newparent", created.get("UserName").getAsString());
	}

	@Test
	public void signUpMistakesAreTold() {
		RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(one, R.id.edit_mobile, "123");
		next(one);
		assertTrue(ShadowToast.showedToast("手机号码格式不正确"));

		type(one, R.id.edit_mobile, PHONE);
		next(one);
		RegisterTwoActivity two = open(RegisterTwoActivity.class, nextStarted(one));
		// Types a code that surely differs from the stored one. If the stored code happens to be
		// 000000, 111111 is typed; otherwise 000000.
		type(two, R.id.edit_captcha, "000000".equals(smsCode(PHONE)) ? "111111" : "000000");
		next(two);
		waitForToast("手机验证码错误");
		// Once the minute's lock is over, a new code can be asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(two.findViewById(R.id.button_get_captcha).isEnabled());
		// Keeps the current entry object. A new request stores a fresh object under the phone, so
		// waiting for a different reference shows that a new code was asked for.
		JsonObject sent = server.state.getAsJsonObject("smsCodes").getAsJsonObject(PHONE);
		two.findViewById(R.id.button_get_captcha).performClick();
		waitFor(() -> server.state.getAsJsonObject("smsCodes").getAsJsonObject(PHONE) != sent);

		// Built without an intent and given a five-character password. The expected toast says the
		// password is too short, one character under the six required.
		RegisterThreeActivity three = Robolectric.buildActivity(RegisterThreeActivity.class).setup().get();
		type(three, R.id.edit_user_name, "newparent");
		type(three, R.id.edit_mobile_pwd, "abcde");
		three.findViewById(R.id.button_register_mobile).performClick();
		assertTrue(ShadowToast.showedToast("密码不能小于6位"));
	}

	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView forgot = (TextView) login.findViewById(R.id.tvUpdatePwd);
		((Spanned) forgot.getText()).getSpans(0, 3, ClickableSpan.class)[0].onClick(forgot);
		RegisterActivity one = open(RegisterActivity.class, nextStarted(login));
		assertEquals("忘记密码", title(one));
		RegisterThreeActivity three = verifyPhone(one, "13800000000");
		// In reset mode, step 3 hides the user name field and asks only for the new password.
		assertEquals(View.GONE, three.findViewById(R.id.edit_user_name).getVisibility());
		type(three, R.id.edit_mobile_pwd, "654321");
		type(three, R.id.edit_mobile_pwd_two, "654321");
		three.findViewById(R.id.button_register_mobile).performClick();

		assertEquals(LoginActivity.class.getName(), nextStarted(three).getComponent().getClassName());
		// Logging in with the old password now gets 400 and the new one gets 200, which shows the
		// stored password was replaced.
		assertEquals(400, postToken("parent", "123456").getResponseCode());
		assertEquals(200, postToken("parent", "654321").getResponseCode());
	}

	/**
	 * Scans the guardians table for the phone number and returns the first match, or null when
	 * none exists.
	 */
	private JsonObject guardian(String phone) {
		for (JsonElement e : server.table("guardians")) {
			if (phone.equals(e.getAsJsonObject().get("PhoneNumber").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
