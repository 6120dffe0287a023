/*
 * Checks the survey list and answering a survey for child 11. The first test opens the second
 * listed survey and answers both questions. It checks that a fresh row for the first question
 * still shows its choice, and that the stored answer holds the choice ids. The second test stores
 * an earlier answer to survey 1 on the server first. It then checks that a survey with an
 * unanswered question is refused with a toast, and that a complete second answer is refused as a
 * duplicate without adding a row.
 */
package com.garlario.parent.ui.homeinteractive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.bean.SurveyBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SurveyListActivityTest extends AppTestSupport {

	@Test
	public void answeringEveryQuestionSendsTheChoices() throws Exception {
		chooseChild(11);
		SurveyListActivity surveys = Robolectric.buildActivity(SurveyListActivity.class).setup().get();
		ListView list = (ListView) surveys.findViewById(R.id.survey_list);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 2);
		assertEquals("暑期托管意向调查", text(rows.getView(0, null, list), R.id.survey_title));
		assertEquals("2024-06-15", text(rows.getView(0, null, list), R.id.survey_date));
		View first = rows.getView(1, null, list);
		assertEquals("家长满意度调查", text(first, R.id.survey_title));
		assertEquals("2024-06-30", text(first, R.id.survey_date));

		first.findViewById(R.id.survey_layout).performClick();
		Intent opened = nextStarted(surveys);
		// The row shows 2024-06-30 for this survey, while its bean keeps PublishDatetime
		// 2024-05-01T08:00:00, so the listed date is not the publish time.
		assertEquals("2024-05-01T08:00:00", ((SurveyBean) opened.getSerializableExtra(SurveyActivity.SURVEY)).getPublishDatetime());
		SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, opened).setup().get();
		choose(survey, 0, 0);
		// A row scrolled back into view is built anew and still shows its answer.
		ListView questions = (ListView) survey.findViewById(R.id.choiceGroup);
		// A row is built with no view to reuse, and the first choice must still be checked, so
		// answers are kept outside the row views.
		RadioGroup rebuilt = (RadioGroup) questions.getAdapter().getView(0, null, questions).findViewById(R.id.choice_list);
		assertTrue(((RadioButton) rebuilt.getChildAt(0)).isChecked());
		choose(survey, 1, 1);
		survey.findViewById(R.id.actionbar_right).performClick();
		waitForToast("问卷调查回答成功");
		JsonObject answer = server.table("surveyAnswers").get(0).getAsJsonObject();
		assertEquals(1, answer.get("SurveyId").getAsInt());
		assertEquals(11, answer.get("ChildId").getAsInt());
		// The ids are the server's choice ids: the first choice of question one has id 1, and the
		// second choice of question two has id 5.
		assertEquals("[1,5]", answer.get("ChoiceIds").toString());
	}

	@Test
	public void anUnansweredQuestionOrASecondAnswerIsRefused() throws Exception {
		chooseChild(11);
		// This row records that guardian 5 already answered survey 1 for child 11, so the complete
		// submission below must be refused.
		JsonObject earlier = new JsonObject();
		earlier.addProperty("Id", 1);
		earlier.addProperty("GuardianId", 5);
		earlier.addProperty("ChildId", 11);
		earlier.addProperty("SurveyId", 1);
		earlier.add("ChoiceIds", new JsonArray());
		server.table("surveyAnswers").add(earlier);
		// Row 0 of the surveys table is survey 1.
		SurveyBean bean = new Gson().fromJson(server.table("surveys").get(0), SurveyBean.class);
		SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class,
				new Intent().putExtra(SurveyActivity.SURVEY, bean)).setup().get();

		// Only question 0 is answered, so sending must ask for all questions.
		choose(survey, 0, 2);
		survey.findViewById(R.id.actionbar_right).performClick();
		waitForToast("请回答所有的问题");

		choose(survey, 1, 0);
		survey.findViewById(R.id.actionbar_right).performClick();
		waitForToast("您已经回答过该问卷");
		// The table still holds only the earlier answer.
		assertEquals(1, server.table("surveyAnswers").size());
	}

	/** Ticks a choice of a question in the survey's list. */
	private static void choose(SurveyActivity survey, int question, int choice) {
		ListView questions = (ListView) survey.findViewById(R.id.choiceGroup);
		// A ListView creates child views only on layout, so the measure and the 1000 by 2000
		// layout make getChildAt return a row for each question that fits.
		questions.measure(0, 0);
		questions.layout(0, 0, 1000, 2000);
		RadioGroup choices = (RadioGroup) questions.getChildAt(question).findViewById(R.id.choice_list);
		choices.getChildAt(choice).performClick();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
