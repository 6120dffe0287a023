/*
 * Walks from MainActivity through the home-interaction hub to the class notice list. It checks the
 * three seeded notices in newest-first order and pulls up for more to get the no-more-notices
 * toast. It then opens the first notice and checks that the server recorded a read for it. Last,
 * it taps the notice's picture and checks the URL that reaches the full-screen viewer through the
 * "photo" extra and its pager.
 */
package com.garlario.parent.ui.homeinteractive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;
import com.garlario.parent.ui.MainActivity;
import com.garlario.parent.widget.CustomNetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ClassNoticeActivityTest extends AppTestSupport {

	@Test
	public void classNoticesShowNewestFirstAndOneOpensWithItsPictureAndIsMarkedRead() throws Exception {
		chooseChild(11);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeInteractiveActivity hub = tapOpens(main, R.id.main_home_interactive, HomeInteractiveActivity.class);
		ClassNoticeActivity notices = tapOpens(hub, R.id.notice, ClassNoticeActivity.class);

		// getAdapter returns a HeaderViewListAdapter here, so the app's own adapter is unwrapped
		// from it to count and build rows.
		PullToRefreshListView pull = (PullToRefreshListView) notices.findViewById(R.id.kg_news_list);
		ListView list = pull.getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The rows come from a network reply, so the count is polled rather than read once.
		waitFor(() -> rows.getCount() == 3);
		String[] titles = {"六一汇演节目单", "明天请穿运动服", "本周五开家长会"};
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], text(rows.getView(i, null, list), R.id.news_title));
		}
		// The date is shown as yyyy-MM-dd HH:mm, without seconds.
		assertEquals("2024-05-10 09:15", text(rows.getView(0, null, list), R.id.news_date));

		// The server has no older notices, so a load-more pull ends in the no-more-notices toast.
		pullUp(pull);
		waitForToast("对不起，没有新的通知了！");

		rows.getView(0, null, list).findViewById(R.id.news_layout).performClick();
		// The detail screen is built from the intent that the row click started, so it gets the
		// same extras it would on a device.
		ClassNoticeDetailActivity detail = Robolectric.buildActivity(ClassNoticeDetailActivity.class, nextStarted(notices)).setup().get();
		assertEquals("六一汇演节目单", text(detail.getWindow().getDecorView(), R.id.kg_news_title));
		assertEquals("2024-05-10 09:15", text(detail.getWindow().getDecorView(), R.id.kg_news_date));
		assertEquals("六一汇演的节目单已经排好，大一班表演合唱《小星星》，请在家多练习。", text(detail.getWindow().getDecorView(), R.id.kg_news_detail));
		View picture = detail.findViewById(R.id.news_image);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// The read record is sent asynchronously after the detail opens. BulletinId 3 shows that
		// the newest row is notice 3.
		waitFor(() -> server.table("bulletinReads").size() == 1);
		assertEquals(3, server.table("bulletinReads").get(0).getAsJsonObject().get("BulletinId").getAsInt());

		picture.performClick();
		Intent full = nextStarted(detail);
		@SuppressWarnings("unchecked")
		List<PhotoBean> photos = (List<PhotoBean>) full.getSerializableExtra("photo");
		// The picture URL is the server address plus files/bulletin3.png, so it follows each
		// test's port.
		assertEquals(server.url() + "files/bulletin3.png", photos.get(0).getUrl());
		FullscreenNetworkImageActivity viewer = Robolectric.buildActivity(FullscreenNetworkImageActivity.class, full).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.fullscreen_image_view_pager);
		// The pager creates its page after setup, so the child is waited for.
		waitFor(() -> pager.getChildCount() == 1);
		assertEquals("六一汇演节目单", text(pager.getChildAt(0), R.id.photo_des));
		assertEquals(server.url() + "files/bulletin3.png",
				((CustomNetworkImageView) pager.getChildAt(0).findViewById(R.id.full_screen_network_image)).getImageURL());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Drags the list up from its end and lets go, as a finger pulling for more would. */
	private static void pullUp(PullToRefreshListView pull) {
		// The drag starts one pixel above the list's bottom edge and moves up in 10 px steps. A
		// 200 px high list, for example, gives moves at 199, 189 and so on down to 9. All events
		// share the timestamp t.
		int bottom = pull.getRefreshableView().getHeight() - 1;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bottom, 0));
		for (int y = bottom; y >= 0; y -= 10) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// Lifting the finger at the top ends the pull, which starts the refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
	}
}
