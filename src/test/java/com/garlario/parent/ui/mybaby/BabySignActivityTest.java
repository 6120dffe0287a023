/*
 * Checks the daily sign-in screen and its paged history for a child. Today's entry is seeded with
 * addToday before any activity starts, so the first load already returns it. The history screen is
 * opened by tapping from today's screen, so it runs with the same chosen child.
 */
package com.garlario.parent.ui.mybaby;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garlario.parent.R;
import com.garlario.parent.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BabySignActivityTest extends MyBabyTestSupport {

	@Test
	public void todayShowsTodaysTimesAndTheHistoryListsEachDayUpToTheEnd() throws Exception {
		chooseChild(11);
		addToday("{\"InTime\": \"08:03:00\", \"InTeacherId\": 21}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BabySignActivity today = tapOpens(main, R.id.main_baby_sign, BabySignActivity.class);
		View screen = today.getWindow().getDecorView();
		waitFor(() -> text(screen, R.id.sign_in_today_date).equals("08:03:00"));
		assertEquals(TODAY, text(screen, R.id.sign_date));
		// No sign-out time was seeded, so that field shows the no-record text instead of a time.
		assertEquals("暂无记录", text(screen, R.id.sign_out_today_date));

		BabySignHistoryActivity history = tapOpens(today, R.id.sign_history, BabySignHistoryActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.sign_list);
		ListView list = pull.getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 7);
		View friday = rows.getView(1, null, list);
		assertEquals("2024-05-10", text(friday, R.id.sign_date));
		assertEquals("08:10:00", text(friday, R.id.sign_in_time));
		assertEquals("17:00:00", text(friday, R.id.sign_out_time));
		View thursday = rows.getView(2, null, list);
		// A day with a sign-in but no sign-out hides the sign-out view rather than showing an
		// empty time.
		assertEquals(View.GONE, thursday.findViewById(R.id.sign_out_time).getVisibility());
		View madeUp = rows.getView(3, null, list);
		// A day recorded without a sign-in time shows the sign-in image in place of the time text.
		assertEquals(View.GONE, madeUp.findViewById(R.id.sign_in_time).getVisibility());
		assertEquals(View.VISIBLE, madeUp.findViewById(R.id.sign_in_image).getVisibility());

		// Pulling from the end asks for the page after the seven rows; the empty answer yields the
		// no-more-records toast.
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		history.onRefresh(pull);
		waitForToast("没有更多记录了！");
	}

	@Test
	public void aDayWithoutARecordShowsNone() throws Exception {
		chooseChild(12);
		View screen = Robolectric.buildActivity(BabySignActivity.class).setup().get().getWindow().getDecorView();
		// Child 12 has no day today, so both times fall back to the no-record text while the date
		// still reads today.
		waitFor(() -> text(screen, R.id.sign_in_today_date).equals("暂无记录"));
		assertEquals("暂无记录", text(screen, R.id.sign_out_today_date));
		assertEquals(TODAY, text(screen, R.id.sign_date));
	}
}
