/*
 * Tests the four week-plan screens reached from the home screen's week entry. Each test first
 * opens a screen while one server table is removed, and expects an empty-state toast and text. It
 * then puts the table back and opens the screen again to check its rows. chooseChild(11) runs
 * before every test. All expected dates are derived from monday.
 */
package com.garlario.parent.ui.weekknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.ui.MainActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class WeekKnowActivityTest extends AppTestSupport {

	/**
	 * with(DayOfWeek.MONDAY) moves within the Monday-to-Sunday week. On a Sunday it goes back six
	 * days; on a Monday the date stays the same.
	 */
	private final LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);

	@Before
	public void chooseChild() throws Exception {
		chooseChild(11);
	}

	/** Home → 一周早知道 → the tile, and builds the screen the tile starts. */
	private <T extends Activity> T open(int tile, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WeekKnowActivity hub = tapOpens(main, R.id.main_week, WeekKnowActivity.class);
		hub.findViewById(tile).performClick();
		Intent next = nextStarted(hub);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Opens the screen while the table holds no plan, waits for the toast, then puts the plans back. */
	private <T extends Activity> T openWithoutPlan(String table, int tile, Class<T> screen, String toast) {
		// JsonObject.remove returns the removed table, so the same plans can be added back once
		// the toast has shown.
		JsonElement plans = server.state.remove(table);
		T none = open(tile, screen);
		waitForToast(toast);
		server.state.add(table, plans);
		return none;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static ArrayAdapter<?> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.week_list);
		// The list's adapter is a HeaderViewListAdapter wrapping the ArrayAdapter that holds the
		// days, so it is unwrapped before counting or building rows.
		return (ArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void mealsShowDayByDayAndAWeekWithoutMenuIsTold() {
		WeekMealActivity none = openWithoutPlan("weeklyMealSchedules", R.id.week_meal, WeekMealActivity.class, "本周暂无美食");
		assertEquals("暂无美食", text(none, R.id.no_data));

		WeekMealActivity meals = open(R.id.week_meal, WeekMealActivity.class);
		waitFor(() -> rows(meals).getCount() == 5);
		// Row 1 is Tuesday, so its date is monday plus one day.
		View tuesday = rows(meals).getView(1, null, null);
		assertEquals(monday.plusDays(1).toString(), text(tuesday, R.id.day_date));
		assertEquals("星期二", text(tuesday, R.id.week_day));
		assertTrue(text(tuesday, R.id.day_desc).contains("土豆炖牛肉"));
		assertEquals(View.GONE, meals.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void classScheduleShowsSubjectMainPointsAndCoursesAndAWeekWithoutIsTold() {
		WeekCourseActivity none = openWithoutPlan("weeklyClassSchedules", R.id.week_schedule, WeekCourseActivity.class, "本周课程无数据");
		assertEquals("暂无课程", text(none, R.id.no_data));

		WeekCourseActivity course = open(R.id.week_schedule, WeekCourseActivity.class);
		waitFor(() -> rows(course).getCount() == 5);
		assertEquals("我的身体", text(course, R.id.course_subject));
		assertEquals("认识身体的各个部位，学会保护自己", text(course, R.id.course_important));
		View firstDay = rows(course).getView(0, null, null);
		assertEquals("星期一", text(firstDay, R.id.week_day));
		assertEquals("语言：身体歌", text(firstDay, R.id.course));
		// Row 2 is a day without a course, so its course layout is hidden rather than shown empty.
		View dayWithoutCourse = rows(course).getView(2, null, null);
		assertEquals(View.GONE, dayWithoutCourse.findViewById(R.id.course_layout).getVisibility());
	}

	@Test
	public void eventsShowDayByDayAndAWeekWithoutIsTold() {
		WeekEventActivity none = openWithoutPlan("weeklyEventSchedules", R.id.week_event, WeekEventActivity.class, "本周暂无活动");
		assertEquals("暂无活动", text(none, R.id.no_data));

		WeekEventActivity events = open(R.id.week_event, WeekEventActivity.class);
		waitFor(() -> rows(events).getCount() == 3);
		// Only three rows exist, so days without events get no row. Row 1 is therefore Wednesday,
		// monday plus two days, not Tuesday.
		View wednesday = rows(events).getView(1, null, null);
		assertEquals(monday.plusDays(2).toString(), text(wednesday, R.id.day_date));
		assertEquals("星期三", text(wednesday, R.id.week_day));
		assertEquals("消防演练", text(wednesday, R.id.day_desc));
	}

	@Test
	public void parentTasksShowWithTheWeekAndAWeekWithoutIsTold() {
		// Parent tasks come from the same weeklyClassSchedules table as the class schedule, so
		// removing that table empties this screen too.
		WeekParentActivity none = openWithoutPlan("weeklyClassSchedules", R.id.parent_cooperate, WeekParentActivity.class, "本周暂无数据");
		assertEquals("暂无数据", text(none, R.id.parent_cooperate_content));

		WeekParentActivity tasks = open(R.id.parent_cooperate, WeekParentActivity.class);
		// The week runs Monday to Friday, monday plus four days, joined by the separator with two
		// spaces on each side.
		String week = monday + "  至  " + monday.plusDays(4);
		waitFor(() -> week.equals(text(tasks, R.id.cooperate_date)));
		assertEquals("请和孩子一起量一量身高，画一画自己的小手。", text(tasks, R.id.parent_cooperate_content));
	}
}
