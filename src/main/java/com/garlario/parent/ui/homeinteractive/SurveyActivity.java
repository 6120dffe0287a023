/*
 * Shows one survey handed over in the launching Intent, lists its questions and posts the chosen
 * answers back to the server. onCreate reads the logged-in user, the student and the survey, and
 * addSurveryData fills the header and the question adapter. The adapter reports picks through
 * choiceResult, which replaces mChoiceSelected. The right action-bar button runs postSurvey, which
 * sends only when the selection count equals the row count, with choice ids ordered by question
 * key. On success a toast is shown and the screen closes; a "403" failure message gets its own
 * toast.
 */
package com.garlario.parent.ui.homeinteractive;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.QuestionListAdapter;
import com.garlario.parent.api.MapRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.ChoiceBean;
import com.garlario.parent.bean.MapBean;
import com.garlario.parent.bean.PostSurveyBean;
import com.garlario.parent.bean.QuestionBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.SurveyBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SurveyActivity extends BaseFragmentActivity implements View.OnClickListener, QuestionListAdapter.ChoiceListener {

    /**
     * Intent extra key under which the caller stores the SurveyBean read in onCreate.
     */
    public final static String SURVEY = "survey";

    private UserBean userBean;
    private StudentBean studentBean;
    private SurveyBean surveyBean;

    private TextView surveyLoading;
    TextView surveyTitle;
    private TextView surveyDetail;
    List<ChoiceBean> choiceBeans;
    ListView choiceGroup;
    private NetworkImageView hwPic;
    private TextView hwDate;
    private TextView hwContent;

    private QuestionListAdapter questionListAdapter;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Keyed by question id, so a question id that appears twice in the survey's list is added to
     * the adapter only once.
     */
    private HashMap<Integer, String> questionAdded = new HashMap<>(); // 已经添加的习题
    /**
     * Starts empty, so pressing submit before any answer fails the size check in postSurvey
     * instead of sending nothing.
     */
    private HashMap<Integer, ChoiceBean> mChoiceSelected = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey);
        customActionBar("调查问卷");
        super.showBackButton();

        userBean = getAppContext().getLoggedUser(getAppContext());
        choiceBeans = new ArrayList<>();
        questionListAdapter = new QuestionListAdapter(this, R.layout.item_choice);
        // choiceGroup is used right after setContentView, so initViews must have found it by this
        // point or this line throws.
        choiceGroup.setAdapter(questionListAdapter);
        studentBean = getAppContext().getLoggedStudent();
        surveyBean = (SurveyBean) getIntent().getSerializableExtra(SURVEY);
        // Without a SurveyBean extra, addSurveryData does nothing and the loading text stays
        // visible.
        addSurveryData();
    }

    public void addSurveryData() {
        if (null != surveyBean) {
            surveyLoading.setVisibility(View.GONE);
            surveyTitle.setText(surveyBean.getTitle());
            surveyDetail.setText(surveyBean.getDetail());
            for (QuestionBean questionBean : surveyBean.getSurveyQuestionList()) {
                // Survey question ids 3, 5, 3 give two rows, because the second 3 is already a
                // key.
                if (!questionAdded.containsKey(questionBean.getId())) {
                    questionAdded.put(questionBean.getId(), questionBean.getQuestion());
                    questionListAdapter.add(questionBean);
                }
            }
        }
    }


    @Override
    public void customActionBar(String title) {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title_txt);
        TextView mTitleView = (TextView) findViewById(R.id.actionbar_title);
        mTitleView.setText(title);
        Button left = (Button) findViewById(R.id.actionbar_left);
        left.setOnClickListener(this);
        Button right = (Button) findViewById(R.id.actionbar_right);
        right.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        choiceGroup = (ListView) findViewById(R.id.choiceGroup);
        surveyTitle = (TextView) findViewById(R.id.survey_title);
        surveyDetail = (TextView) findViewById(R.id.survey_detail);
        surveyLoading = (TextView) findViewById(R.id.survey_loading);
    }

    @Override
    public void choiceResult(HashMap<Integer, ChoiceBean> choiceSelected) {
        // The adapter's map replaces the old one outright rather than being merged into it, so it
        // must hold every current answer.
        mChoiceSelected = choiceSelected;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                super.onBackPressed();
                break;
            case R.id.actionbar_right:
                postSurvey();
                break;
        }

    }

    public void postSurvey() {
        // The adapter count is the number of distinct questions added, so 4 questions with 3
        // answered shows the "answer all questions" toast and sends nothing.
        if (mChoiceSelected.size() != questionListAdapter.getCount()) {
            UIHelper.ToastMessage(getAppContext(), "请回答所有的问题");
        } else {
            // Guardian 12, child 34 and survey 5 give the path
            // "api/Surveys/AnswerChildSurvey/guardian/12/childid/34/survey/5".
            MapRequest answerRequest = new MapRequest(
                    "api/Surveys/AnswerChildSurvey/guardian/" + userBean.getId() + "/childid/" + studentBean.getId() + "/survey/" + surveyBean.getId(),
                    new PostSurveyListener(this, true), Request.Method.POST, "json");
            PostSurveyBean postSurveyBean = new PostSurveyBean();
            postSurveyBean.setChoiceIdList(getUploadData());
            answerRequest.setBean(postSurveyBean);
            AppContext.getInstance().addToRequestQueue(answerRequest);
        }
    }

    /**
     * Sorts the question keys so choice ids go out in ascending key order, whatever the map's
     * iteration order; for example {9: choice 41, 2: choice 17} yields [17, 41].
     */
    public ArrayList getUploadData() {
        ArrayList ids = new ArrayList();
        Object[] key = mChoiceSelected.keySet().toArray();
        Arrays.sort(key);
        for (int i = 0; i < key.length; i++) {
            ids.add(mChoiceSelected.get(key[i]).getId());
        }
        return ids;
    }

    private class PostSurveyListener extends VolleyResponseAdapter<MapBean> {
        boolean isRefresh = true;

        public PostSurveyListener(SurveyActivity surveyActivity, boolean isRefresh) {
            super(surveyActivity);
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(MapBean response) {
            UIHelper.ToastMessage(SurveyActivity.this.getAppContext(), "问卷调查回答成功");
            SurveyActivity.this.finish();
        }

        @Override
        public void onFailure(String message) {
            // The failure text is matched exactly against "403"; any other text is appended to the
            // generic send-failed toast.
            if (message.equals("403")) {
                UIHelper.ToastMessage(SurveyActivity.this.getAppContext(), "您已经回答过该问卷");
            } else {
                UIHelper.ToastMessage(SurveyActivity.this.getAppContext(), "数据发送失败" + message);
            }
        }
    }
}
