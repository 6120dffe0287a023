/*
 * Shared base for the baby-screen tests: it adds a performance for today to the test server and
 * reads TextView text from a view tree.
 */
package com.garlario.parent.ui.mybaby;

import android.view.View;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;

abstract class MyBabyTestSupport extends AppTestSupport {

	/**
	 * LocalDate.toString gives the ISO yyyy-MM-dd form, which matches both the date the screens
	 * show and the date prefix that addToday stores.
	 */
	static final String TODAY = LocalDate.now().toString();

	/** The teachers enter child 11's day today: the given fields of a PerformanceBean. */
	protected void addToday(String fields) {
		JsonObject day = JsonParser.parseString(fields).getAsJsonObject();
		day.addProperty("Id", server.nextId("performances"));
		day.addProperty("ChildId", 11);
		day.addProperty("Date", TODAY + "T00:00:00");
		// A missing StarList is filled with an empty array, so every seeded day has one.
		if (!day.has("StarList")) {
			day.add("StarList", new JsonArray());
		}
		server.table("performances").add(day);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
