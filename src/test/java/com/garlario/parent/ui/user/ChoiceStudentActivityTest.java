/*
 * Tests the child chooser shown after login. With the guardian's two children, tapping the second
 * avatar must start MainActivity and store child 12 as the logged student. The same tap must cache
 * both children in the Student provider and set the push alias and tags. When the guardian's
 * ChildIds hold only child 11, the chooser must start MainActivity on its own, with no tap.
 */
package com.garlario.parent.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garlario.parent.AppContext;
import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.ui.MainActivity;
import com.garlario.parent.utils.PushInfoManager;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChoiceStudentActivityTest extends AppTestSupport {

	@Test
	public void twoChildrenAreShownAndTappingOneOpensHome() throws Exception {
		logIn();
		ChoiceStudentActivity chooser = Robolectric.buildActivity(ChoiceStudentActivity.class).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.choice_student);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The grid creates no child views until it is measured and laid out, so getChildAt would
		// return null without these two calls.
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 1000);
		assertEquals("王小明", ((TextView) grid.getChildAt(0).findViewById(R.id.children_name)).getText().toString());
		assertEquals("王小红", ((TextView) grid.getChildAt(1).findViewById(R.id.children_name)).getText().toString());

		// Position 1 is the second child, so the logged student must become id 12 and the home
		// screen must show that child's name.
		grid.getChildAt(1).findViewById(R.id.children_avatar).performClick();
		Intent next = nextStarted(chooser);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Integer.valueOf(12), AppContext.getInstance().getLoggedStudent().getId());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("王小红", ((TextView) main.findViewById(R.id.main_name)).getText().toString());

		// Both children are expected in the Student provider after the choice, not only the one
		// that was picked.
		try (Cursor cached = chooser.getContentResolver().query(StudentBean.Student.CONTENT_URI, null, null, null, null)) {
			assertEquals(2, cached.getCount());
		}
		assertEquals("alias_parent_5", JPushInterface.getAlias());
		assertTrue(JPushInterface.getTags().contains("tag_student_studentId_12"));
		assertTrue(JPushInterface.getTags().contains("tag_parent_kindergartenId_1"));
		// PushInfoManager.Tags is expected to begin with the same alias, followed by a comma and
		// then the tags.
		assertTrue(PushInfoManager.Tags.startsWith("alias_parent_5,"));
	}

	@Test
	public void oneChildOpensHomeAtOnce() throws Exception {
		JsonArray only = new JsonArray();
		only.add(11);
		// The guardian record is changed before logIn, so the chooser's children request finds one
		// child and the screen skips straight to home.
		server.table("guardians").get(0).getAsJsonObject().add("ChildIds", only);
		logIn();
		ChoiceStudentActivity chooser = Robolectric.buildActivity(ChoiceStudentActivity.class).setup().get();
		Intent next = nextStarted(chooser);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("王小明", AppContext.getInstance().getLoggedStudent().getName());
	}
}
