/*
 * Adds a homework row dated today to the server, opens the homework list for child 11 and checks
 * the five rows in order and today's and an earlier date header. It then opens the drawing task,
 * checks its detail text and the read record sent for homework 1, and taps its picture. The test
 * checks that the picture's URL and date reach the full-screen intent.
 */
package com.garlario.parent.ui.homeinteractive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.bean.PhotoBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeWorkActivityTest extends AppTestSupport {

	@Test
	public void todaysAndEarlierHomeworkShowUnderTheirDatesAndOneOpensAndIsMarkedRead() throws Exception {
		chooseChild(11);
		Date now = new Date();
		JsonObject today = new JsonObject();
		today.addProperty("Id", 10);
		today.addProperty("ClassId", 3);
		// Digits and colons are not pattern letters and the T is quoted, so on 20 May 2024 this
		// gives 2024-05-20T07:30:00.
		today.addProperty("Date", new SimpleDateFormat("yyyy-MM-dd'T'07:30:00").format(now));
		today.addProperty("Description", "数一数家里有几把椅子。");
		today.addProperty("Picture", "");
		server.table("homeworks").add(today);

		HomeWorkActivity homework = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
		ListView list = (ListView) homework.findViewById(R.id.homework_list);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Homework rows and date rows alternate: today's item, a 2024-05-09 row, the reading task,
		// a 2024-05-08 row and the drawing task. Each is read through the same home_work_content
		// view.
		waitFor(() -> rows.getCount() == 5);
		String[] contents = {"数一数家里有几把椅子。", "2024-05-09", "和爸爸妈妈一起读一本绘本。", "2024-05-08", "画一幅春天的画，明天带到幼儿园。"};
		for (int i = 0; i < 5; i++) {
			assertEquals(contents[i], text(rows.getView(i, null, list), R.id.home_work_content));
		}
		// Today's date header uses the yyyy年MM月dd日 form of the current date, so the check holds on
		// any day.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(now), text(rows.getView(0, null, list), R.id.history_home_work_date));
		View drawing = rows.getView(4, null, list);
		assertEquals("2024年05月08日", text(drawing, R.id.history_home_work_date));
		// The drawing row has a picture, so its picture icon is visible.
		assertEquals(View.VISIBLE, drawing.findViewById(R.id.home_work_pic).getVisibility());

		drawing.findViewById(R.id.history_layout).performClick();
		HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, nextStarted(homework)).setup().get();
		assertEquals("2024-05-08 16:00", text(detail.getWindow().getDecorView(), R.id.kg_news_date));
		assertEquals("画一幅春天的画，明天带到幼儿园。", text(detail.getWindow().getDecorView(), R.id.kg_news_detail));
		// The read record is sent asynchronously. HomeworkId 1 shows that the drawing task is
		// homework 1.
		waitFor(() -> server.table("homeworkReads").size() == 1);
		assertEquals(1, server.table("homeworkReads").get(0).getAsJsonObject().get("HomeworkId").getAsInt());

		detail.findViewById(R.id.news_image).performClick();
		Intent full = nextStarted(detail);
		@SuppressWarnings("unchecked")
		PhotoBean photo = ((List<PhotoBean>) full.getSerializableExtra("photo")).get(0);
		assertEquals(server.url() + "files/homework1.png", photo.getUrl());
		// The photo carries the homework's date, in the same yyyy-MM-dd HH:mm form as the detail.
		assertEquals("2024-05-08 16:00", photo.getDate());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
