/*
 * Covers event sign-up for child 11. The list test loads three events, then runs a load-more
 * refresh that returns nothing and checks that the shown rows and the three cached in the
 * EventBean content provider remain. It then signs up for the second event with two companions and
 * checks the stored signup row. Pausing and resuming the same controller must then show that event
 * as signed up. The second test opens events directly from server rows and checks that an
 * over-limit companion count or a past deadline is refused without adding a signup.
 */
package com.garlario.parent.ui.homeinteractive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.bean.EventBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EventListActivityTest extends AppTestSupport {

	@Test
	public void signingUpForAnEventIsHeldAndShown() throws Exception {
		chooseChild(11);
		// The controller is kept so the same screen can be paused and resumed at the end.
		ActivityController<EventListActivity> controller = Robolectric.buildActivity(EventListActivity.class).setup();
		ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.event_list)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 3);
		// An empty further page keeps the events already shown.
		PullToRefreshListView pull = (PullToRefreshListView) controller.get().findViewById(R.id.event_list);
		// Setting PULL_FROM_END and calling onRefresh directly acts as a load-more pull without
		// touch events.
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		controller.get().onRefresh(pull);
		waitForToast("对不起，更多活动了！");
		// The content provider still holds three events after the empty page.
		assertEquals(3, controller.get().getContentResolver().query(EventBean.Event.CONTENT_URI, null, null, null, null).getCount());
		String[] titles = {"秋季亲子采摘", "毕业典礼", "春季亲子运动会"};
		// At the start, only the first event shows the signed-up mark.
		int[] signedUp = {View.VISIBLE, View.GONE, View.GONE};
		for (int i = 0; i < 3; i++) {
			View row = rows.getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.event_title)).getText().toString());
			assertEquals(signedUp[i], row.findViewById(R.id.event_sign_up).getVisibility());
		}

		rows.getView(1, null, list).findViewById(R.id.event_layout).performClick();
		EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, nextStarted(controller.get())).setup().get();
		assertEquals("毕业典礼", ((TextView) detail.findViewById(R.id.event_title)).getText().toString());
		// The hint (1-3) gives the allowed companion range, which the second test checks.
		assertEquals("(1-3)", ((TextView) detail.findViewById(R.id.event_people_num)).getText().toString());
		((EditText) detail.findViewById(R.id.ed_people_num)).setText("2");
		detail.findViewById(R.id.btn_sign_up).performClick();
		waitForToast("报名成功");
		// Index 1 is the new row: the table held one signup before, as the second test shows.
		JsonObject held = server.table("eventSignups").get(1).getAsJsonObject();
		assertEquals(11, held.get("ChildId").getAsInt());
		assertEquals(2, held.get("SignupEventId").getAsInt());
		assertEquals(2, held.get("GuardianCount").getAsInt());

		// Pause then resume makes the list reload, and the second row must now show the signed-up
		// mark.
		controller.pause().resume();
		waitFor(() -> rows.getCount() == 3 && rows.getView(1, null, list).findViewById(R.id.event_sign_up).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aCompanionCountOverTheLimitOrAPastDeadlineSendsNothing() throws Exception {
		chooseChild(11);
		EventDetailActivity open = openEvent(2);
		open.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		EditText count = (EditText) open.findViewById(R.id.ed_people_num);
		count.setText("99");
		open.findViewById(R.id.btn_sign_up).performClick();
		waitForToast("随行人数只能为1-3人");
		// After the refusal the field holds 3, the top of the 1-3 range.
		assertEquals("3", count.getText().toString());

		// Event 1's deadline has passed, so nothing is sent and the signup table keeps its single
		// row.
		openEvent(1).findViewById(R.id.btn_sign_up).performClick();
		waitForToast("该活动已经过期!");
		assertEquals(1, server.table("eventSignups").size());
	}

	private EventDetailActivity openEvent(int id) {
		// The event with a given id is taken from table position id - 1, so this assumes the
		// events table is ordered by Id starting at 1.
		EventBean event = new Gson().fromJson(server.table("events").get(id - 1), EventBean.class);
		Intent intent = new Intent().putExtra(EventDetailActivity.EVENT, event);
		return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
	}
}
