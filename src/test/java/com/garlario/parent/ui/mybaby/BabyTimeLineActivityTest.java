/*
 * Checks the timeline screen, which groups a child's entries by month in an expandable list and
 * loads a thumbnail for each entry. The h1000dp qualifier makes the screen tall enough for every
 * expanded row to be laid out as a child view, and the getChildAt reads by position depend on
 * that. thumbnailWidth waits for each image's bitmap before it reads the width.
 */
package com.garlario.parent.ui.mybaby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.garlario.parent.R;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtalin.TimeLineAdapter;
import com.ixtalin.TimeLineView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@Config(qualifiers = "h1000dp")
public class BabyTimeLineActivityTest extends MyBabyTestSupport {

	@Test
	public void entriesAreGroupedByMonthWithThumbnailsAndAPictureOpensFullScreen() throws Exception {
		chooseChild(11);
		BabyTimeLineActivity screen = Robolectric.buildActivity(BabyTimeLineActivity.class).setup().get();
		TimeLineView timeline = (TimeLineView) screen.findViewById(R.id.timeline);
		ExpandableListView list = (ExpandableListView) timeline.findViewById(R.id.expandableListView);
		// The test waits for the adapter rather than for a count, because there is no adapter
		// until the entries arrive.
		waitFor(() -> list.getExpandableListAdapter() != null);
		TimeLineAdapter months = (TimeLineAdapter) list.getExpandableListAdapter();
		assertEquals(2, months.getGroupCount());
		assertEquals("2024年05月", text(months.getGroupView(0, false, null, list), R.id.tv_date));
		assertEquals("2024年03月", text(months.getGroupView(1, false, null, list), R.id.tv_date));
		assertEquals(2, months.getChildrenCount(0));

		View laces = months.getChildView(0, 0, false, null, list);
		assertEquals("2024-05-20", text(laces, R.id.tv_date));
		assertEquals("学会了系鞋带", text(laces, R.id.tv_title));
		assertEquals("自己系好了鞋带，很开心。", text(laces, R.id.tv_text));
		// This entry has no picture, so its image view is hidden.
		assertEquals(View.GONE, laces.findViewById(R.id.iv_image).getVisibility());

		timeline.expandOrCollapseAll(true);
		// Five rows are two month headers plus three entries: position 0 is May, 1 and 2 are its
		// entries, 3 is March and 4 is its entry.
		waitFor(() -> list.getChildCount() == 5, Duration.ofMillis(100));
		// Expanding again, with every month already open, keeps the same rows.
		timeline.expandOrCollapseAll(true);
		assertEquals(5, list.getCount());
		// The small picture shows when there is one (4 px wide), else the full one (8 px).
		assertEquals(8, thumbnailWidth(list.getChildAt(2)));
		View gift = list.getChildAt(4);
		assertEquals("三八节的礼物", text(gift, R.id.tv_title));
		assertEquals(4, thumbnailWidth(gift));

		// The viewer receives only the entries that have pictures, so the gift, which is the
		// second such entry, is index 1 of a two-photo list.
		gift.findViewById(R.id.iv_image).performClick();
		Intent full = nextStarted(screen);
		assertEquals(FullscreenNetworkImageActivity.class.getName(), full.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<PhotoBean> photos = (List<PhotoBean>) full.getSerializableExtra("photo");
		assertEquals(2, photos.size());
		assertEquals(1, full.getIntExtra("position", -1));
		assertEquals(server.url() + "files/timeline1.png", photos.get(1).getUrl());
		assertEquals("三八节的礼物", photos.get(1).getDescription());
	}

	@Test
	public void aPictureNamedWithoutASuffixShowsItsSmallPicture() throws Exception {
		chooseChild(12);
		// Copying the existing files gives a picture URL with no suffix and a small version stored
		// under the same name plus _small.
		server.storeFile("portrait", server.file("timeline1.png"));
		server.storeFile("portrait_small", server.file("timeline1_small.png"));
		JsonObject entry = JsonParser.parseString("{\"Id\": 9, \"ChildId\": 12, \"Date\": \"2024-06-01T09:00:00\", \"Head\": \"画像\"}").getAsJsonObject();
		entry.addProperty("Imageurl", server.url() + "files/portrait");
		server.table("timeLine").add(entry);
		TimeLineView timeline = (TimeLineView) Robolectric.buildActivity(BabyTimeLineActivity.class).setup().get().findViewById(R.id.timeline);
		ExpandableListView list = (ExpandableListView) timeline.findViewById(R.id.expandableListView);
		waitFor(() -> list.getExpandableListAdapter() != null);
		timeline.expandOrCollapseAll(true);
		waitFor(() -> list.getChildCount() == 2, Duration.ofMillis(100));
		// Width 4 matches the small picture, so the small file is found by appending _small even
		// when the name has no extension.
		assertEquals(4, thumbnailWidth(list.getChildAt(1)));
	}

	/**
	 * Reads the bitmap width of a row's image after waitFor, given a 100 ms duration, has seen a
	 * BitmapDrawable with a bitmap set by the asynchronous load.
	 */
	private int thumbnailWidth(View row) {
		ImageView image = (ImageView) row.findViewById(R.id.iv_image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null,
				Duration.ofMillis(100));
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}
}
