/*
 * Drives the health-records screen under Robolectric and checks its list rows and its empty-state
 * toast. Each test picks a child first, builds the activity, then waits for the adapter to fill
 * before it reads any row.
 */
package com.garlario.parent.ui.mybaby;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garlario.parent.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BabyHealthActivityTest extends MyBabyTestSupport {

	@Test
	public void datedMeasurementsShowAndEmptyOnesAreHidden() throws Exception {
		chooseChild(11);
		BabyHealthActivity health = Robolectric.buildActivity(BabyHealthActivity.class).setup().get();
		ListView list = (ListView) health.findViewById(R.id.health_list);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so rows are read from the
		// wrapped adapter and positions count data rows only, with no header in front.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 2);
		View spring = rows.getView(0, null, list);
		assertEquals("2024年03月12日", text(spring, R.id.health_date));
		assertEquals("103.0", text(spring, R.id.health_height));
		assertEquals("16.4", text(spring, R.id.health_weight));
		// Row 0 carries height and weight but no vision values, so both vision views are expected
		// to be hidden rather than shown blank.
		assertEquals(View.GONE, spring.findViewById(R.id.health_leftvision).getVisibility());
		assertEquals(View.GONE, spring.findViewById(R.id.icon_health_rightvision).getVisibility());
		View autumn = rows.getView(1, null, list);
		assertEquals("2023年09月15日", text(autumn, R.id.health_date));
		assertEquals("4.9", text(autumn, R.id.health_leftvision));
		assertEquals("5.0", text(autumn, R.id.health_rightvision));
	}

	@Test
	public void aChildWithoutRecordsHasNoData() throws Exception {
		chooseChild(12);
		Robolectric.buildActivity(BabyHealthActivity.class).setup();
		waitForToast("暂无数据");
	}
}
