/*
 * Opens the notice list from MainActivity for child 11 and checks the first and last of three
 * notices with their full dates. It then opens the first notice in NoticeDetailActivity and checks
 * its title, date and content.
 */
package com.garlario.parent.ui.homeinteractive;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeListActivityTest extends AppTestSupport {

	@Test
	public void noticesShowWithTheirDatesAndOpenInFull() throws Exception {
		chooseChild(11);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NoticeListActivity list = tapOpens(main, R.id.main_notice, NoticeListActivity.class);
		// mNoticeAdapter is read straight from the activity, and its count is polled until the
		// reply has filled it.
		waitFor(() -> list.mNoticeAdapter.getCount() == 3);
		ListView listView = (ListView) list.findViewById(R.id.notice_list);
		View first = list.mNoticeAdapter.getView(0, null, listView);
		assertEquals("清明节放假安排", ((TextView) first.findViewById(R.id.notice_title)).getText().toString());
		// Notice dates keep their seconds, unlike class notices.
		assertEquals("2026-03-28 10:30:00", ((TextView) first.findViewById(R.id.notice_date)).getText().toString());
		View last = list.mNoticeAdapter.getView(2, null, listView);
		assertEquals("2026-03-05 14:00:00", ((TextView) last.findViewById(R.id.notice_date)).getText().toString());

		first.findViewById(R.id.notice_layout).performClick();
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, nextStarted(list)).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.notice_detail_title);
		// The detail screen fills its views from a reply of its own, so the title is waited for
		// before the other fields are checked.
		waitFor(() -> "清明节放假安排".equals(title.getText().toString()));
		assertEquals("2026-03-28 10:30:00", ((TextView) detail.findViewById(R.id.notice_detail_date)).getText().toString());
		assertEquals("四月四日至六日放假，七日正常入园。", ((TextView) detail.findViewById(R.id.notice_detail_content)).getText().toString());
	}
}
