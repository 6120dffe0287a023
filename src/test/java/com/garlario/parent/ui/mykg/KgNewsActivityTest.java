/*
 * Checks the kindergarten news list, its paging, and the detail screen's view count, praise and
 * share. openNews stores the list activity in a field that row, pullUp and openDetail use, so it
 * must run before them. openDetail builds the detail from the intent that the row click started
 * and waits for its title. stored reads a news record by id from the test server.
 */
package com.garlario.parent.ui.mykg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.widget.ImagesView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KgNewsActivityTest extends AppTestSupport {

	private KgNewsActivity news;

	private void openNews() throws Exception {
		chooseChild(11);
		MyKgActivity myKg = Robolectric.buildActivity(MyKgActivity.class).setup().get();
		news = tapOpens(myKg, R.id.kg_news, KgNewsActivity.class);
		// The test waits on the adapter field directly; five rows make up the first page.
		waitFor(() -> news.mNewsAdapter.getCount() == 5);
	}

	private View row(int i) {
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.kg_news_list)).getRefreshableView();
		// Builds a fresh row view from the adapter for the position, which works whether or not
		// the list has laid that row out.
		return news.mNewsAdapter.getView(i, null, list);
	}

	private KgNewsDetailActivity openDetail(int row) throws Exception {
		openNews();
		row(row).findViewById(R.id.news_layout).performClick();
		KgNewsDetailActivity detail = Robolectric.buildActivity(KgNewsDetailActivity.class, nextStarted(news)).setup().get();
		waitFor(() -> text(detail, R.id.kg_news_title).length() > 0);
		return detail;
	}

	private void pullUp() {
		PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.kg_news_list);
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		news.onRefresh(list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonObject stored(int id) {
		// The table is indexed on the assumption that id n sits at index n - 1, so id 5 reads
		// index 4.
		return server.table("news").get(id - 1).getAsJsonObject();
	}

	/** A finger tap, which reaches the click listener only while the view is clickable. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up come at the same time and at a point inside the view. The view posts the
		// resulting click to the main looper, so idling the looper runs the listener before tap
		// returns.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newsListPagesToTheEndAndTheDetailCountsAView() throws Exception {
		openNews();
		assertEquals("春游报名开始", ((TextView) row(0).findViewById(R.id.news_title)).getText().toString());
		assertEquals("2026-03-15", ((TextView) row(0).findViewById(R.id.news_date)).getText().toString());
		pullUp();
		// The second page adds two items for seven in all, and a third pull brings the
		// no-more-news toast.
		waitFor(() -> news.mNewsAdapter.getCount() == 7);
		assertEquals("寒假安全提醒", ((TextView) row(6).findViewById(R.id.news_title)).getText().toString());
		pullUp();
		waitForToast("对不起，没有新闻了！");

		// Rows run newest first across the seven stored items, so row i shows id 7 - i: row 2 is
		// id 5, as stored(5) below confirms.
		row(2).findViewById(R.id.news_layout).performClick();
		KgNewsDetailActivity detail = Robolectric.buildActivity(KgNewsDetailActivity.class, nextStarted(news)).setup().get();
		waitFor(() -> "植树节亲子活动".equals(text(detail, R.id.kg_news_title)));
		assertEquals("2026-03-10", text(detail, R.id.kg_news_date));
		assertEquals(stored(5).get("Detail").getAsString(), text(detail, R.id.kg_news_detail));
		assertEquals("来源 ：宣传组", text(detail, R.id.news_author));
		assertEquals("1人觉得很赞:王小红", text(detail, R.id.kg_news_praisename).trim());
		assertEquals(2, ((ImagesView) detail.findViewById(R.id.ivimgs)).getChildCount());
		// The count reaches 3 only after the view request completes, so the test waits for it
		// instead of asserting at once.
		waitFor(() -> stored(5).get("ClickCount").getAsInt() == 3);
	}

	@Test
	public void praiseCountsOnceAndIsKept() throws Exception {
		KgNewsDetailActivity detail = openDetail(1);
		ImageView button = (ImageView) detail.findViewById(R.id.kg_news_praisebtn);
		tap(button);
		// The first tap swaps the button to the praised drawable and adds the user to the names,
		// which brings the count to three.
		assertEquals(R.drawable.praiseyes, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals("3人觉得很赞:李小华、张小强、王小明", text(detail, R.id.kg_news_praisename).trim());
		waitFor(() -> "李小华、张小强、王小明".equals(stored(6).get("PraiseName").getAsString()));
		assertEquals(3, stored(6).get("PraiseCount").getAsInt());

		// The second tap is sent as touch events, so once the button is no longer clickable it
		// reaches no listener and the count stays at 3.
		tap(button);
		assertFalse(button.isClickable());
		assertEquals("3人觉得很赞:李小华、张小强、王小明", text(detail, R.id.kg_news_praisename).trim());
		assertEquals(3, stored(6).get("PraiseCount").getAsInt());
	}

	@Test
	public void shareHandsTitleAndTextToTheChooser() throws Exception {
		KgNewsDetailActivity detail = openDetail(0);
		detail.findViewById(R.id.kg_news_share).performClick();
		Intent chooser = nextStarted(detail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("春游报名开始", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the stored Detail of id 7, the item in row 0.
		assertEquals(stored(7).get("Detail").getAsString(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void detailWithoutNewsIdSaysSoAndSharesNothing() throws Exception {
		chooseChild(11);
		KgNewsDetailActivity detail = Robolectric.buildActivity(KgNewsDetailActivity.class).setup().get();
		// Without a news id extra the screen toasts an id error and has nothing to share, so no
		// activity is started.
		waitForToast("新闻id错误");
		detail.findViewById(R.id.kg_news_share).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
