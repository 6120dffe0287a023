/*
 * Checks the stars screen for today and the semester totals screen. Today's stars are seeded as
 * the StarList of today's performance. The totals are checked per star kind, with each bar's
 * length read from the weight of its container in a LinearLayout.
 */
package com.garlario.parent.ui.mybaby;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garlario.parent.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BabyStarActivityTest extends MyBabyTestSupport {

	@Test
	public void todaysStarsShowAndTheSemesterTotalsHaveOneBarPerKind() throws Exception {
		chooseChild(11);
		addToday("{\"StarList\": [{\"Count\": 1, \"StarName\": \"礼貌之星\", \"StarId\": 1, \"StarTeacherId\": \"21\"},"
				+ " {\"Count\": 1, \"StarName\": \"运动之星\", \"StarId\": 3, \"StarTeacherId\": \"22\"}]}");
		BabyStarActivity stars = Robolectric.buildActivity(BabyStarActivity.class).setup().get();
		View screen = stars.getWindow().getDecorView();
		// Two entries with a Count of 1 each give the headline of two stars.
		waitFor(() -> text(screen, R.id.star_txt).equals("宝贝今日获得2颗星"));
		assertEquals("你真棒！", text(screen, R.id.star_prise_txt));
		ListView today = (ListView) stars.findViewById(R.id.star_today_list);
		assertEquals(2, today.getAdapter().getCount());
		assertEquals("运动之星", text(today.getAdapter().getView(1, null, today), R.id.star_content));
		// The total grid also holds two cells, one for each kind seeded today.
		assertEquals(2, ((GridView) stars.findViewById(R.id.star_today_total)).getAdapter().getCount());

		BabyStarTotalActivity semester = tapOpens(stars, R.id.star_history_total, BabyStarTotalActivity.class);
		// The semester total of 10 is the sum of the per-kind counts 5 + 2 + 3 asserted below.
		waitFor(() -> text(semester.getWindow().getDecorView(), R.id.total_star_num).equals("10"));
		ListView list = (ListView) semester.findViewById(R.id.star_today_list);
		ListAdapter kinds = list.getAdapter();
		assertEquals(3, kinds.getCount());
		String[] names = {"礼貌之星", "劳动之星", "运动之星"};
		String[] counts = {"5颗", "2颗", "3颗"};
		// The expected weights step coarsely rather than in proportion: 5 stars and 3 stars both
		// give weight 2, while 2 stars give 1.
		float[] bars = {2, 1, 2};
		for (int i = 0; i < 3; i++) {
			View row = kinds.getView(i, null, list);
			assertEquals(names[i], text(row, R.id.history_star_content));
			assertEquals(counts[i], text(row, R.id.history_star_num));
			View bar = row.findViewById(R.id.history_star_num_container);
			assertEquals(bars[i], ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 0);
		}
	}

	@Test
	public void aFewStarsOfOneKindFillTheWholeBar() throws Exception {
		chooseChild(11);
		JsonArray days = server.table("performances");
		// Removing every stored performance leaves today's entry as the only source of the
		// semester totals.
		while (days.size() > 0) {
			days.remove(0);
		}
		addToday("{\"StarList\": [{\"Count\": 2, \"StarName\": \"礼貌之星\", \"StarId\": 1, \"StarTeacherId\": \"21\"}]}");
		BabyStarTotalActivity semester = Robolectric.buildActivity(BabyStarTotalActivity.class).setup().get();
		ListView list = (ListView) semester.findViewById(R.id.star_today_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// With only two stars of a single kind, the bar takes the full weight 4 and its reserve
		// spacer gets weight 0, so the bar fills the whole row.
		assertEquals(4, ((LinearLayout.LayoutParams) row.findViewById(R.id.history_star_num_container).getLayoutParams()).weight, 0);
		assertEquals(0, ((LinearLayout.LayoutParams) row.findViewById(R.id.history_star_num_reserve).getLayoutParams()).weight, 0);
	}
}
