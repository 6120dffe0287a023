/*
 * Drives the splash and login screens against the test server. Without a session, WelcomeActivity
 * must move on to LoginActivity, even when the backend cannot be reached. After logIn has stored a
 * session, it must move on to ChoiceStudentActivity instead. When the server reports a higher
 * version code, the test checks the installer intent that the application context starts and the
 * APK bytes behind its URI. LoginActivity is driven through its name and password fields, then
 * checked for the stored user, the stored name and the error toasts.
 */
package com.garlario.parent.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garlario.parent.AppConfig;
import com.garlario.parent.AppContext;
import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.ui.user.ChoiceStudentActivity;
import com.garlario.parent.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

public class StartAndLoginTest extends AppTestSupport {

	@Test
	public void startWithoutSessionOpensLoginAfterTheSplash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Each wait round moves the looper clock by 100 ms, so a delayed move off the splash can
		// run within the 30 s limit.
		Intent next = nextStarted(welcome, Duration.ofMillis(100));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void startWithoutBackendStillLeavesTheSplash() {
		// Nothing normally listens on port 1, so every request fails at once. This overrides, for
		// this test only, the address that @Before set.
		System.setProperty(AppConfig.HOST_URL_PROPERTY, "http://localhost:1/");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome, Duration.ofMillis(100));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void startWithValidSessionOpensTheChildChooser() throws Exception {
		logIn();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome, Duration.ofMillis(100));
		assertEquals(ChoiceStudentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void newerVersionIsHandedToTheInstallerAndTheSplashMovesOnAtOnce() throws Exception {
		// server.state holds the live backend data, so raising VersionCode to 2 changes the next
		// version reply the splash receives.
		server.state.getAsJsonObject("appVersion").addProperty("VersionCode", 2);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome, Duration.ZERO);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The installer intent is started from the application context rather than the splash, so
		// it is read from that context's shadow.
		Intent install = shadowOf(AppContext.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Without the read-grant flag, the receiving installer could not open the content URI.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Opening the URI through the content resolver proves that it resolves to the downloaded
		// file, whose bytes must equal the server's parent.apk.
		try (InputStream in = welcome.getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(server.file("parent.apk"), in.readAllBytes());
		}
	}

	private LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_login_username)).setText(name);
		((EditText) login.findViewById(R.id.txt_login_password)).setText(password);
		// The click sends the login request. The returned screen lets callers wait on its next
		// intent or its toasts.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void logInWithTheRightPasswordOpensTheChildChooser() {
		LoginActivity login = login("parent", "123456");
		Intent next = nextStarted(login);
		assertEquals(ChoiceStudentActivity.class.getName(), next.getComponent().getClassName());
		// The login screen must save the same guardian id 5 that logIn sets by hand.
		assertEquals(Integer.valueOf(5), AppContext.getInstance().getLoggedUser().getId());
		assertEquals("parent", AppContext.getInstance().getLoginName());
	}

	@Test
	public void logInMistakesAreToldAndKeepTheUserOnTheLoginScreen() {
		LoginActivity login = login("parent", "wrong");
		waitForToast("用户名或者密码错误！");
		// The blank-name attempt runs on a fresh screen, and its toast is checked without waiting,
		// so the refusal happens synchronously on the click.
		login = login("", "123456");
		assertTrue(ShadowToast.showedToast("用户名或者密码不能为空！"));
		assertFalse(login.isFinishing());
		// Neither failure leaves the latest dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The stored login name is still "parent" after the blank-name attempt.
		assertEquals("parent", AppContext.getInstance().getLoginName());
	}
}
