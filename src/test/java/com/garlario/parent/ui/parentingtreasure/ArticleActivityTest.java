/*
 * Tests the parenting-treasure screens. Each of TreasureActivity's three tiles opens
 * ArticleActivity for one category, and tapping a row opens ArticleDetailActivity. TILES, NAMES,
 * HEADERS and TITLES are parallel arrays, so one index i picks a tile, its action-bar title, its
 * header drawable and its expected row titles. openTreasure must run first because it sets
 * treasure, which openCategory clicks through. openDetail needs a list returned by openCategory.
 */
package com.garlario.parent.ui.parentingtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.ui.MainActivity;
import com.garlario.parent.widget.ImagesView;
import com.garlario.parent.widget.VideoPlayer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class ArticleActivityTest extends AppTestSupport {

	private static final int[] TILES = { R.id.jiangtang, R.id.jiajiao, R.id.course_resource };
	private static final String[] NAMES = { "家教智慧", "亲子空间", "课程资源" };
	private static final int[] HEADERS = { R.drawable.treasure_1, R.drawable.treasure_2, R.drawable.treasure_3 };
	// The seeded articles of each category, newest first.
	private static final String[][] TITLES = {
			{ "睡前故事的力量", "孩子发脾气时怎么办", "如何培养孩子的阅读习惯" },
			{ "一起去公园认识春天", "周末亲子手工：纸盘小鱼" },
			{ "儿歌《小星星》教学", "大班数学：认识时钟" } };

	private TreasureActivity treasure;

	private void openTreasure() throws Exception {
		chooseChild(11);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		treasure = tapOpens(main, R.id.main_treasure, TreasureActivity.class);
	}

	private ArticleActivity openCategory(int i) {
		treasure.findViewById(TILES[i]).performClick();
		ArticleActivity list = Robolectric.buildActivity(ArticleActivity.class, nextStarted(treasure)).setup().get();
		// Waits for the row count of that category, for example 3 for index 0 and 2 for index 1.
		waitFor(() -> list.articleAdapter.getCount() == TITLES[i].length);
		return list;
	}

	private static View row(ArticleActivity list, int r) {
		// null as convertView makes the adapter build a new row each time, so the row can be read
		// without laying out the list.
		return list.articleAdapter.getView(r, null, (ListView) list.findViewById(R.id.kg_article_list));
	}

	private ArticleDetailActivity openDetail(ArticleActivity list, int r) {
		row(list, r).findViewById(R.id.article_item_layout).performClick();
		ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, nextStarted(list)).setup().get();
		// The detail fills in after loading, so a non-empty title is the sign that the fields can
		// be read.
		waitFor(() -> text(detail, R.id.kg_article_title).length() > 0);
		return detail;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private JsonObject stored(int id) {
		// Takes the article by its position in the server table, id minus one. stored(1) is
		// element 0, so this holds only while ids start at 1 and follow table order.
		return server.table("educationArticles").get(id - 1).getAsJsonObject();
	}

	@Test
	public void eachTileListsItsCategoryAndTheDetailShowsPicturesAndVideo() throws Exception {
		openTreasure();
		ArticleActivity[] lists = new ArticleActivity[3];
		for (int i = 0; i < 3; i++) {
			lists[i] = openCategory(i);
			assertEquals(NAMES[i], text(lists[i].getSupportActionBar().getCustomView(), R.id.actionbar_title));
			ImageView header = (ImageView) lists[i].findViewById(R.id.header_image);
			// getCreatedFromResId gives the drawable resource the header image was loaded from,
			// which must match that category's entry in HEADERS.
			assertEquals(HEADERS[i], shadowOf(header.getDrawable()).getCreatedFromResId());
			for (int r = 0; r < TITLES[i].length; r++) {
				assertEquals(TITLES[i][r], text(row(lists[i], r), R.id.article_title));
			}
		}
		// Row 2 of category 0 is the oldest article, stored id 1. Its description is expected to
		// be the first 20 characters of the stored Detail followed by three dots.
		assertEquals(stored(1).get("Detail").getAsString().substring(0, 20) + "...", text(row(lists[0], 2), R.id.article_desc));

		ArticleDetailActivity reading = openDetail(lists[0], 2);
		assertEquals("如何培养孩子的阅读习惯", text(reading, R.id.kg_article_title));
		assertEquals("2026-02-10 09:00:00", text(reading, R.id.kg_article_date));
		assertEquals(stored(1).get("Detail").getAsString(), text(reading, R.id.kg_article_detail));
		// This article carries two pictures and no video, so the image strip has two children and
		// the video player is hidden.
		assertEquals(2, ((ImagesView) reading.findViewById(R.id.ivimg)).getChildCount());
		assertEquals(View.GONE, reading.findViewById(R.id.vpVideo).getVisibility());

		ArticleDetailActivity craft = openDetail(lists[1], 1);
		assertEquals("周末亲子手工：纸盘小鱼", text(craft, R.id.kg_article_title));
		assertEquals(1, ((ImagesView) craft.findViewById(R.id.ivimg)).getChildCount());
		VideoPlayer video = (VideoPlayer) craft.findViewById(R.id.vpVideo);
		assertEquals(View.VISIBLE, video.getVisibility());
		// The expected video address is the server URL plus files/article4.mp4. State START shows
		// the detail screen also started playback, not just set the source.
		assertEquals(server.url() + "files/article4.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void shareHandsTitleAndTextToTheChooser() throws Exception {
		openTreasure();
		// With no article shown, share does nothing.
		ArticleDetailActivity none = Robolectric.buildActivity(ArticleDetailActivity.class).setup().get();
		none.findViewById(R.id.kg_article_share).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
		// Category 2, row 0 is the newest course-resource article, which is stored id 7 in the
		// table.
		ArticleDetailActivity detail = openDetail(openCategory(2), 0);
		detail.findViewById(R.id.kg_article_share).performClick();
		Intent chooser = nextStarted(detail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser intent wraps the actual send intent in EXTRA_INTENT. Subject and text are
		// read from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("儿歌《小星星》教学", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(stored(7).get("Detail").getAsString(), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
