/*
 * Shows survey questions, each with one radio button per choice, and keeps the chosen answer for
 * each question. getView builds every row from scratch and restores any stored selection. On a
 * click it records the choice in choiceSelected, keyed by question id, and hands the whole map to
 * the hosting activity through ChoiceListener.
 */
package com.garlario.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.ChoiceBean;
import com.garlario.parent.bean.QuestionBean;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionListAdapter extends ArrayAdapter<QuestionBean> {

	/**
	 * Holds at most one choice per question id, so a later click on the same question replaces the
	 * earlier entry. It lives as long as the adapter, not the row views.
	 */
	private HashMap<Integer, ChoiceBean> choiceSelected = new HashMap<Integer, ChoiceBean>();
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	private final ChoiceListener choiceListener;

	/**
	 * 接口，调用该接口的方法，将选择结果以HashMap类型传递给事件响应方
	 */
	public interface ChoiceListener {
		void choiceResult(HashMap<Integer, ChoiceBean> choiceSelected);
	}

	/**
	 * The activity must implement ChoiceListener; otherwise construction fails with a
	 * ClassCastException whose message names the activity.
	 */
	public QuestionListAdapter(Activity activity, int resource) {
		super(activity, resource);

		mActivity = activity;

		try {
			choiceListener = (ChoiceListener) mActivity;
		} catch (ClassCastException e) {
			throw new ClassCastException(mActivity.toString()
					+ "必须实现选择结果的接口:ChoiceListener");
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: a fresh row and RadioGroup are inflated on each call, so
		// buttons from an earlier bind never pile up in the group.
		ViewHolder viewHolder = new ViewHolder();

		View view = ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_question, parent, false);
		viewHolder.questionName = (TextView) view
				.findViewById(R.id.question_name);
		viewHolder.choiceList = (RadioGroup) view.findViewById(R.id.choice_list);
		view.setTag(viewHolder);

		final QuestionBean questionBean = getItem(position);

		viewHolder.questionName.setText(questionBean.getQuestion());
		ArrayList<ChoiceBean> choiceBeans = questionBean.getSurveyChoiceList();

		for (int i = 0; i < choiceBeans.size(); i++) {

			final RadioButton rb = new RadioButton(mActivity);
			final ChoiceBean choiceBean = choiceBeans.get(i);
			viewHolder.choiceList.addView(rb);
			// A rebuilt row shows the choice already stored for its question.
			rb.setChecked(choiceBean == choiceSelected.get(questionBean.getId()));
			rb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					choiceSelected.put(questionBean.getId(), choiceBean);
					// The map passed is the adapter's own instance, so the listener sees later
					// selections through the same object.
					choiceListener.choiceResult(choiceSelected);
					rb.setChecked(true);
				}
			});

			rb.setText(choiceBeans.get(i).getChoice());
			rb.setBackgroundResource(R.drawable.button_white);
		}

		return view;
	}

	static class ViewHolder {
		TextView questionName;
		RadioGroup choiceList;
	}
}
