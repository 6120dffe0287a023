/*
 * Checks the guardian-to-teacher message screen for child 11. The two seeded messages must show
 * with their marks. A sent message must be stored in the communications table with this child and
 * guardian, close the screen, and appear last on a reopened screen. The second test sets
 * TeacherReplied on the server and waits for a fresh screen to show that message with the read
 * mark. Marks are told apart by the drawable resource id that each row's status ImageView was
 * created from.
 */
package com.garlario.parent.ui.homeinteractive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommunicationActivityTest extends AppTestSupport {

	@Test
	public void earlierMessagesShowWithReplyMarksAndANewOneIsSent() throws Exception {
		chooseChild(11);
		CommunicationActivity messages = Robolectric.buildActivity(CommunicationActivity.class).setup().get();
		ListView list = rowsOf(messages);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The rows come from the server reply, so the count is polled.
		waitFor(() -> rows.getCount() == 2);
		assertRow(rows.getView(0, null, list), "孩子最近有点咳嗽，请老师提醒他多喝水。", R.drawable.read);
		assertRow(rows.getView(1, null, list), "明天家里有事，请假一天。", R.drawable.unread);

		((EditText) messages.findViewById(R.id.msg_content)).setText("下午由奶奶来接孩子。");
		messages.findViewById(R.id.btn_send_to_teacher).performClick();
		waitForToast("消息发送成功");
		// A successful send finishes the screen.
		assertTrue(messages.isFinishing());
		// Index 3 is the fourth row. The table already held three rows, of which this screen
		// showed two, so the new message is the fourth.
		JsonObject sent = server.table("communications").get(3).getAsJsonObject();
		assertEquals("下午由奶奶来接孩子。", sent.get("Message").getAsString());
		assertEquals(11, sent.get("ChildId").getAsInt());
		assertEquals(5, sent.get("GuardianId").getAsInt());

		ListView reopened = rowsOf(Robolectric.buildActivity(CommunicationActivity.class).setup().get());
		ListAdapter again = ((HeaderViewListAdapter) reopened.getAdapter()).getWrappedAdapter();
		// Reopening reads from the server again, so the new message appears as the third row,
		// still unread.
		waitFor(() -> again.getCount() == 3);
		assertRow(again.getView(2, null, reopened), "下午由奶奶来接孩子。", R.drawable.unread);
	}

	@Test
	public void aMessageTheTeacherHasAnsweredShowsAsReplied() throws Exception {
		chooseChild(11);
		ListView list = rowsOf(Robolectric.buildActivity(CommunicationActivity.class).setup().get());
		ListAdapter first = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> first.getCount() == 2);
		// This changes the live row behind the second shown message. The screen already open has
		// loaded its rows, so only a new screen can pick up the change.
		server.table("communications").get(1).getAsJsonObject().addProperty("TeacherReplied", true);

		ListView reopened = rowsOf(Robolectric.buildActivity(CommunicationActivity.class).setup().get());
		ListAdapter rows = ((HeaderViewListAdapter) reopened.getAdapter()).getWrappedAdapter();
		// The count and the mark are checked together, because a row built before the reply lands
		// would still show the old mark.
		waitFor(() -> rows.getCount() == 2 && rowMark(rows.getView(1, null, reopened)) == R.drawable.read);
	}

	private static ListView rowsOf(CommunicationActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.communication_list)).getRefreshableView();
	}

	private static void assertRow(View row, String message, int mark) {
		assertEquals(message, ((TextView) row.findViewById(R.id.communication_content)).getText().toString());
		assertEquals(mark, rowMark(row));
	}

	private static int rowMark(View row) {
		ImageView status = (ImageView) row.findViewById(R.id.read_status);
		// getCreatedFromResId returns the resource id the drawable was loaded from, which is what
		// read and unread are compared by.
		return shadowOf(status.getDrawable()).getCreatedFromResId();
	}
}
