/*
 * Checks today's teacher comment and the comment history. Today's comment is seeded with addToday,
 * and the screen is reached from the main menu. The history check then edits a stored performance
 * in place and pulls from the start, showing that the list reloads and replaces the changed row.
 */
package com.garlario.parent.ui.mybaby;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garlario.parent.R;
import com.garlario.parent.ui.MainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BabyTeacherPraiseActivityTest extends MyBabyTestSupport {

	@Test
	public void todaysCommentShowsAndTheHistoryListsDatedCommentsWithLaterChanges() throws Exception {
		chooseChild(11);
		addToday("{\"Praise\": \"今天学会了自己吃饭。\", \"PraiseDate\": \"" + TODAY + "T16:00:00\", \"PraiseTeacherId\": 21}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BabyTeacherPraiseActivity today = tapOpens(main, R.id.main_baby_praise, BabyTeacherPraiseActivity.class);
		View screen = today.getWindow().getDecorView();
		waitFor(() -> text(screen, R.id.prise_content).equals("今天学会了自己吃饭。"));
		assertEquals(TODAY, text(screen, R.id.prise_date));

		BabyTeacherPraiseHistoryActivity history = tapOpens(today, R.id.prise_history, BabyTeacherPraiseHistoryActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.praise_list);
		ListView list = pull.getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The history loads asynchronously, so the test waits for all five rows before reading any
		// by position.
		waitFor(() -> rows.getCount() == 5);
		View friday = rows.getView(1, null, list);
		assertEquals("2024-05-10", text(friday, R.id.prise_date));
		assertEquals("画画课上画了一只大熊猫，颜色很漂亮。", text(friday, R.id.prise_content));

		// The teacher rewrites an earlier comment; pulling down brings it by its newer praise date.
		JsonObject wednesday = server.table("performances").get(3).getAsJsonObject();
		// Index 3 of the stored performances shows at list position 2, so the storage order and
		// the display order differ.
		wednesday.addProperty("Praise", "午睡很安静，还帮老师发了被子。");
		wednesday.addProperty("PraiseDate", TODAY + "T17:00:00");
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		history.onRefresh(pull);
		waitFor(() -> text(rows.getView(2, null, list), R.id.prise_content).equals("午睡很安静，还帮老师发了被子。"));
		// PraiseDate moved to today, yet the row keeps the performance's own date of 2024-05-08,
		// so history rows are dated by day and not by praise time.
		assertEquals("2024-05-08", text(rows.getView(2, null, list), R.id.prise_date));
	}

	@Test
	public void aDayWithoutACommentSaysTheTeacherIsBusy() throws Exception {
		chooseChild(12);
		View screen = Robolectric.buildActivity(BabyTeacherPraiseActivity.class).setup().get().getWindow().getDecorView();
		// Child 12 has no comment today, so the content shows the teacher-is-busy fallback while
		// the date still reads today.
		waitFor(() -> text(screen, R.id.prise_content).equals("老师今天很忙,还没有评价哦"));
		assertEquals(TODAY, text(screen, R.id.prise_date));
	}
}
