package com.garlario.parent.ui.mykg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.bean.PushInfoBean;
import com.garlario.parent.ui.MainActivity;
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
		waitFor(() -> push.mPushInfoAdapter.getCount() == 4);
	}

	private String rowText(int row, int id) {
		ListView list = ((PullToRefreshListView) push.findViewById(R.id.kg_pushinfo_list)).getRefreshableView();
		View v = push.mPushInfoAdapter.getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Chooses child 11 with the push tags that choosing it sets. */
	private void chooseChild11() throws Exception {
		chooseChild(11);
		PushInfoManager.Tags = "alias_parent_5,tag_student_studentId_11,tag_student_classId_3,tag_parent_kindergartenId_1";
	}

	@Test
	public void messagesOfTheChildShowNewestFirstAndOpeningClearsTheUnreadMark() throws Exception {
		chooseChild11();
		PushInfoManager.SetMessage(true); // a push has arrived
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Button entry = (Button) home.get().findViewById(R.id.main_pushinfo);
		assertNotNull(entry.getCompoundDrawables()[2]);

		openMessageCentre(home.get());
		assertEquals("调查问卷", rowText(0, R.id.pushinfo_Title));
		assertEquals("家园互动>调查问卷", rowText(0, R.id.pushinfo_Path));
		assertEquals("2026-03-07 09:00:00", rowText(0, R.id.pushinfo_Date));
		assertEquals("我的宝宝>明星闪耀", rowText(1, R.id.pushinfo_Path));
		assertEquals("家园互动>班级通知", rowText(2, R.id.pushinfo_Path));
		assertEquals("我的幼儿园>新闻与通知", rowText(3, R.id.pushinfo_Path));

		waitFor(() -> readCount() == 4);
		assertFalse(PushInfoManager.HasMessage());
		home.pause().resume();
		assertNull(entry.getCompoundDrawables()[2]);
	}

	private int readCount() {
		try (Cursor c = push.getContentResolver().query(PushInfoBean.PushInfo.CONTENT_URI, null, "Read>0", null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void pullingUpPastTheOldestSaysThereAreNoMore() throws Exception {
		chooseChild11();
		openMessageCentre(Robolectric.buildActivity(MainActivity.class).setup().get());
		PullToRefreshListView list = (PullToRefreshListView) push.findViewById(R.id.kg_pushinfo_list);
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		push.onRefresh(list);
		waitForToast("对不起，没有消息了！");
	}
}
