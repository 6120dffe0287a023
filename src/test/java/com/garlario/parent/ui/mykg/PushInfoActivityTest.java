/*
 * Tests the message centre screen that opens from the home screen's message button. chooseChild11
 * logs in and waits until the child chooser's grid holds two children and PushInfoManager reports
 * messages. It then taps the first child and builds MainActivity from the intent the chooser
 * started. openMessageCentre taps the home entry and waits for five rows, and it sets the shared
 * field push. row, rowText and readCount read that field, so they only work after
 * openMessageCentre has run.
 */
package com.garlario.parent.ui.mykg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.bean.PushInfoBean;
import com.garlario.parent.ui.MainActivity;
import com.garlario.parent.ui.homeinteractive.SurveyListActivity;
import com.garlario.parent.ui.user.ChoiceStudentActivity;
import com.garlario.parent.utils.PushInfoManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PushInfoActivityTest extends AppTestSupport {

	private PushInfoActivity push;

	private void openMessageCentre(MainActivity from) {
		push = tapOpens(from, R.id.main_pushinfo, PushInfoActivity.class);
		// Every test here reads rows 0 to 4, so the condition asks for exactly five rows rather
		// than at least one.
		waitFor(() -> push.mPushInfoAdapter.getCount() == 5);
	}

	private View row(int row) {
		ListView list = ((PullToRefreshListView) push.findViewById(R.id.kg_pushinfo_list)).getRefreshableView();
		// Asks the adapter for a row directly, passing null as convertView, so no recycled view is
		// reused. The row can be read without the list being laid out, and any click listener on
		// it is whatever getView attached.
		return push.mPushInfoAdapter.getView(row, null, list);
	}

	private String rowText(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	/** Logs in, waits for the chooser to have refreshed the messages under the guardian's tags, and chooses child 11. */
	private ActivityController<MainActivity> chooseChild11() throws Exception {
		logIn();
		ChoiceStudentActivity chooser = Robolectric.buildActivity(ChoiceStudentActivity.class).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.choice_student);
		waitFor(() -> grid.getAdapter().getCount() == 2 && PushInfoManager.HasMessage());
		// A GridView has no child views until it is measured and laid out. These two calls give
		// getChildAt views to return.
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 1000);
		grid.getChildAt(0).findViewById(R.id.children_avatar).performClick();
		// Grid position 0 is child 11. ChoiceStudentActivityTest shows that position 1 gives
		// student id 12, and that a guardian with only child 11 gets the name shown at position 0.
		return Robolectric.buildActivity(MainActivity.class, nextStarted(chooser)).setup();
	}

	@Test
	public void newMessagesMarkTheEntryAndOpeningThemClearsTheMark() throws Exception {
		ActivityController<MainActivity> home = chooseChild11();
		Button entry = (Button) home.get().findViewById(R.id.main_pushinfo);
		// Index 2 of getCompoundDrawables is the right-hand drawable. A non-null one is the mark
		// the test expects while unread messages exist.
		assertNotNull(entry.getCompoundDrawables()[2]);

		openMessageCentre(home.get());
		assertEquals("调查问卷", rowText(0, R.id.pushinfo_Title));
		assertEquals("家园互动>调查问卷", rowText(0, R.id.pushinfo_Path));
		assertEquals("2026-03-07 09:00:00", rowText(0, R.id.pushinfo_Date));
		assertEquals("我的宝宝>教师寄语", rowText(1, R.id.pushinfo_Path));
		assertEquals("我的宝宝>明星闪耀", rowText(2, R.id.pushinfo_Path));
		assertEquals("家园互动>班级通知", rowText(3, R.id.pushinfo_Path));
		assertEquals("我的幼儿园>新闻与通知", rowText(4, R.id.pushinfo_Path));

		// The test expects showing the list to mark the messages read. readCount counts provider
		// rows with Read>0, and the test waits until all five are counted before checking that
		// PushInfoManager no longer reports messages.
		waitFor(() -> readCount() == 5);
		assertFalse(PushInfoManager.HasMessage());
		// The button is checked again only after the home screen goes through pause and resume,
		// which is where the test expects the mark to be refreshed.
		home.pause().resume();
		assertNull(entry.getCompoundDrawables()[2]);
	}

	private int readCount() {
		// try-with-resources closes the cursor even when the count fails.
		try (Cursor c = push.getContentResolver().query(PushInfoBean.PushInfo.CONTENT_URI, null, "Read>0", null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void tappingAMessageOpensItsScreen() throws Exception {
		openMessageCentre(chooseChild11().get());
		// Row 0 is the survey message (its path checked in the first test), so tapping its layout
		// should start SurveyListActivity.
		row(0).findViewById(R.id.pushinfo_layoutID).performClick();
		assertEquals(SurveyListActivity.class.getName(), nextStarted(push).getComponent().getClassName());
	}

	@Test
	public void pullingUpPastTheOldestSaysThereAreNoMore() throws Exception {
		openMessageCentre(chooseChild11().get());
		PullToRefreshListView list = (PullToRefreshListView) push.findViewById(R.id.kg_pushinfo_list);
		// Setting PULL_FROM_END before calling onRefresh directly makes this a request for older
		// messages. With all five already shown, the screen should answer with the
		// no-more-messages toast.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		push.onRefresh(list);
		waitForToast("对不起，没有消息了！");
	}
}
