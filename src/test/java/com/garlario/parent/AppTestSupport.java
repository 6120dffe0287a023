/*
 * Base class for the app's Robolectric tests. Before each test it starts a StubServer, points
 * AppConfig's host property at it and empties the support FileProvider's static root cache. After
 * each test it lets the support loaders finish and deliver their results on the main looper,
 * cancels and stops the app's request queue, then stops the server. Between those hooks,
 * subclasses wait on screens with waitFor and its wrappers, which spin the main looper until a
 * condition holds. They also get helpers that log in, choose a child, write pictures and drive the
 * upload dialogs. The login and child helpers store their session through AppContext.
 */
package com.garlario.parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * Runs each test against a fresh in-process stand-in backend, and waits for the app's network
 * replies by running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected StubServer server;

	@Before
	public void startBackend() throws Exception {
		// Port 0 is passed and the real address is read back through url(). Each test therefore
		// gets its own server, and that address reaches the app through the system property set
		// next.
		server = StubServer.start(0);
		System.setProperty(AppConfig.HOST_URL_PROPERTY, server.url());
		// The support FileProvider caches its roots statically, and each test has new app folders.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// The cache field is private and static, hence setAccessible and get(null). If it were not
		// cleared, a FileProvider set up in an earlier test could keep resolving paths against
		// that test's folders.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	/**
	 * Lets the loaders still querying deliver to this test's screens, and drops this test's
	 * unanswered requests, so that no late result reaches the next test.
	 */
	@After
	public void stopBackend() throws Exception {
		// ModernAsyncTask is reached by name and its THREAD_POOL_EXECUTOR is read reflectively.
		// This is the pool that runs the support loaders' background work.
		Field executor = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
		executor.setAccessible(true);
		ThreadPoolExecutor loads = (ThreadPoolExecutor) executor.get(null);
		// Work counts as pending while any thread is running a task or any task waits in the
		// queue.
		BooleanSupplier loading = () -> loads.getActiveCount() > 0 || !loads.getQueue().isEmpty();
		// Delivering results on the main looper can start new loads. The sleep-then-idle round
		// therefore repeats until the pool is still empty after an idle.
		do {
			while (loading.getAsBoolean()) {
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (loading.getAsBoolean());
		// Every request is cancelled before the queue stops, so a reply to this test's requests
		// cannot be dispatched once the next test has begun.
		AppContext.getInstance().getRequestQueue().cancelAll(request -> true);
		AppContext.getInstance().getRequestQueue().stop();
		server.stop();
	}

	/** Runs the main looper, moving its clock by step each round, until the condition holds. */
	protected void waitFor(BooleanSupplier condition, Duration step) {
		// The limit is 30 s of wall time, whatever step is. For example, with a 100 ms step and 10
		// ms sleeps, the looper clock runs about ten times faster than real time.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// idleFor moves the scheduler clock forward, which is what lets delayed posts run.
			// With Duration.ZERO it only runs what is already due. The short real sleep gives
			// network and loader threads time to post their replies.
			shadowOf(Looper.getMainLooper()).idleFor(step);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected void waitFor(BooleanSupplier condition) {
		waitFor(condition, Duration.ZERO);
	}

	protected void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected Intent nextStarted(Activity activity, Duration step) {
		Intent[] next = new Intent[1];
		// A lambda can only write through an array element, so the one-slot array carries the
		// intent out. getNextStartedActivity takes the intent off the shadow's list, so it is kept
		// the moment it appears.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, step);
		return next[0];
	}

	protected Intent nextStarted(Activity activity) {
		return nextStarted(activity, Duration.ZERO);
	}

	/** Opens the activity that the given view of a screen starts when tapped. */
	protected <T extends Activity> T tapOpens(Activity from, int viewId, Class<T> type) {
		from.findViewById(viewId).performClick();
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The started intent is passed to the new activity, so its extras reach that activity as
		// they would on a device.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Logs the seeded guardian in on the backend and keeps the session, as LoginActivity does. */
	protected UserBean logIn() throws Exception {
		HttpURLConnection c = postToken("parent", "123456");
		// The token reply body is parsed as a UserBean. If the login fails, getInputStream throws
		// an IOException and the calling test fails.
		UserBean user = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), UserBean.class);
		user.setLogin_time(System.currentTimeMillis());
		// The id 5 is set here rather than read from the reply, and tests compare the saved
		// guardian id against it.
		user.setId(5);
		AppContext.getInstance().saveLoginInfo(user);
		return user;
	}

	/** Asks the backend for a token, as the login screen does. */
	protected HttpURLConnection postToken(String name, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "token").openConnection();
		// With setDoOutput, HttpURLConnection sends the written form as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The form fields are joined as given, without URL encoding.
			out.write(("grant_type=password&username=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		// The request completes only when the caller reads the response, for example through
		// getInputStream as logIn does.
		return c;
	}

	/** Logs in and chooses the seeded child with this id. */
	protected StudentBean chooseChild(int id) throws Exception {
		logIn();
		// The server's children table uses capitalised keys such as Id, and the matching row is
		// converted straight into the StudentBean that AppContext stores. An id not in the table
		// throws instead of returning null.
		for (com.google.gson.JsonElement e : server.table("children")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("Id").getAsInt() == id) {
				StudentBean child = new Gson().fromJson(o, StudentBean.class);
				AppContext.getInstance().saveStudentInfo(child);
				return child;
			}
		}
		throw new IllegalArgumentException("no child " + id);
	}

	/** A small real JPEG in the app's cache, as the gallery hands one over. */
	protected File picture(String name, int width, int height) throws IOException {
		File file = new File(AppContext.getInstance().getCacheDir(), name);
		// A new BufferedImage is all black, so only the width and height vary between pictures.
		// The file is written in the app's cache directory.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Picks item 0 (camera) or 1 (gallery) in the open upload dialog; returns the request it starts. */
	protected ShadowActivity.IntentForResult choosePictureSource(Activity activity, int item) {
		// The click goes to the latest alert dialog, so the upload dialog must be the most recent
		// one shown. The returned request is for the test to answer with receiveResult.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Answers "确定上传该照片?" with AlertDialog.BUTTON_POSITIVE (确定) or BUTTON_NEGATIVE (取消). */
	protected void answerUpload(int button) {
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// The message is checked first, so the click cannot land on some other dialog that happens
		// to be the latest.
		assertEquals("确定上传该照片?", shadowOf(question).getMessage().toString());
		question.getButton(button).performClick();
	}
}
