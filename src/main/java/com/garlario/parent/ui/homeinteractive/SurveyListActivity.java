/*
 * Lists the logged-in student's surveys from a local content provider and refreshes that store
 * from the server. onCreate queues a network request through lodeSurvey and starts a CursorLoader
 * over the survey content URI. The adapter shows only rows from the cursor the loader delivers.
 * When the response arrives, SurveyListener deletes every stored survey and bulk-inserts the new
 * ones, so the list reads the server's data only through the provider.
 */
package com.garlario.parent.ui.homeinteractive;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.SurveyListAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.SurveyBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.SurveyBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;

import java.text.SimpleDateFormat;

public class SurveyListActivity extends BaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private UserBean userBean;
    private StudentBean studentBean;

    private ListView surveyList;
    SurveyListAdapter surveyListAdapter;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_list);
        customActionBar("调查问卷");
        super.showBackButton();

        userBean = getAppContext().getLoggedUser(getAppContext());
        studentBean = getAppContext().getLoggedStudent();
        // The adapter starts without a cursor; rows appear once onLoadFinished swaps one in.
        surveyListAdapter = new SurveyListAdapter(this, null);
        surveyList.setAdapter(surveyListAdapter);
        lodeSurvey();
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void initViews() {
        surveyList = (ListView) findViewById(R.id.survey_list);
        // The header is added here, before onCreate calls setAdapter, which keeps to the ListView
        // rule on older platform versions that headers come before the adapter.
        addHeaderView();
    }


    public void lodeSurvey() {
        // Student 7 gives the path "api/Surveys/childid/7".
        PageBeanRequest<SurveyBean[]> surveyRequest = new PageBeanRequest<>("api/Surveys/childid/" + studentBean.getId(), new SurveyListener(this, true));
        AppContext.getInstance().addToRequestQueue(surveyRequest);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // No selection or sort order is given, so the cursor holds every stored survey in the
        // provider's default order.
        return new CursorLoader(getAppContext(), SurveyBean.Survey.CONTENT_URI, SurveyBean.SURVEY_PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // swapCursor does not close the previous cursor; the loader owns its cursors and closes
        // them.
        surveyListAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * Reads only the first row: it returns null for an empty cursor and otherwise converts that
     * row into a SurveyBean.
     */
    private SurveyBean get(Cursor c) {
        c.moveToFirst();
        return c.getPosition() < 0 || c.getCount() == 0 ? null : SurveyBeanConverter.getInstance().convertFromCursor(c);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                super.onBackPressed();
                break;
        }

    }

    public void addHeaderView() {
        ImageView imageView = new ImageView(getAppContext());
        imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.interaction_header));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image becomes position 0 of the ListView, ahead of every adapter row.
        surveyList.addHeaderView(imageView);

    }


    private class SurveyListener extends VolleyResponseAdapter<SurveyBean[]> {
        boolean isRefresh = true;

        public SurveyListener(SurveyListActivity surveyActivity, boolean isRefresh) {
            super(surveyActivity);
            this.isRefresh = isRefresh;
        }


        @Override
        public void onSuccess(SurveyBean[] response) {
            // A null selection deletes every stored survey, so surveys missing from the response
            // drop out, and an empty response leaves the store empty.
            SurveyListActivity.this.getContentResolver().delete(SurveyBean.Survey.CONTENT_URI, null, null);
            // The insert runs as an asynchronous task, so the store stays empty between the delete
            // and the insert.
            new DataBulkInsertTask(SurveyListActivity.this, SurveyBean.Survey.CONTENT_URI, SurveyBeanConverter.getInstance().convertFromBeans(response)).execute();
        }

        @Override
        public void onFailure(String message) {
            // On failure the stored surveys are kept, so the list keeps showing the last saved
            // data.
            super.onFailure(message);
        }
    }
}
