/*
 * Lists sign-up events for the logged-in child, showing rows from a local events table while pages
 * are fetched from the server. loadEvent builds a range URL, anchored on lastedId only when
 * loading more. KGEventListener writes each returned event into the table, clearing the table
 * first on a refresh. Loader 0 reads every row of that table into the adapter. A pull from the end
 * loads more, any other pull refreshes, and opening or resuming the screen also refreshes.
 */
package com.garlario.parent.ui.homeinteractive;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.EventAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.EventBean;
import com.garlario.parent.bean.EventSignBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.EventBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;

public class EventListActivity extends BaseFragmentActivity implements
        View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView eventList;
    EventAdapter mEventAdapter;
    private StudentBean studentBean;
    private UserBean userBean;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * ID of the last event in the most recent page; 0 means none yet, which makes loadEvent use
     * the unanchored URL.
     */
    private int lastedId=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list);
        super.customActionBar("活动报名");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        studentBean = getAppContext().getLoggedStudent();
        // The list comes from the local table via loader 0, and a refresh request goes out at
        // once.
        getSupportLoaderManager().initLoader(0,null,this);
        loadEvent(true);
        eventList.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first open sends two refresh requests.
        loadEvent(true);
    }

    @Override
    protected void initViews(){
        eventList = (PullToRefreshListView)findViewById(R.id.event_list);
        mEventAdapter = new EventAdapter(this,null);
        eventList.setAdapter(mEventAdapter);
    }

    public void loadEvent(Boolean refresh){
        // Child 4 gives api/SignupEvents/child/4/range/null/10; loading more with lastedId 31
        // gives .../range/31/10.
        String url = "api/SignupEvents/child/"+studentBean.getId()+"/range/null/10";
        if (lastedId!=0&&!refresh){
            url = "api/SignupEvents/child/"+studentBean.getId()+"/range/"+lastedId+"/10";
        }
        PageBeanRequest<EventSignBean[]> eventRequest = new PageBeanRequest<EventSignBean[]>(url,new KGEventListener(this,refresh));
        AppContext.getInstance().addToRequestQueue(eventRequest);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection, so every cached event is shown whichever child it was fetched for.
        CursorLoader loader = new CursorLoader(getAppContext(),
                EventBean.Event.CONTENT_URI,
                EventBean.EVENT_PROJECTION,
                null,
                null,
                null);
        return loader;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mEventAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // PULL_FROM_END loads the next page from lastedId; any other mode refreshes.
        switch (eventList.getCurrentMode()) {
            case PULL_FROM_END:
                loadEvent(false);
                break;
            default:
                loadEvent(true);
                break;
        }
    }

    /**
     * Writes fetched events into the local table and advances lastedId.
     */
    private class KGEventListener extends VolleyResponseAdapter<EventSignBean[]>{

        boolean isRefresh = true;

        public KGEventListener(EventListActivity eventListActivity, boolean refresh) {
            super(eventListActivity);
            isRefresh = refresh;
        }

        @Override
        public void onSuccess(EventSignBean[] response) {
            // A refresh clears the cache before the checks, so the list then shows only this
            // response; a further page is added to the pages already shown.
            if (isRefresh) {
                // Deletes every cached event even when the response is empty, so an empty refresh
                // leaves an empty list.
                getContentResolver().delete(EventBean.Event.CONTENT_URI,null,null);
            }
            if (response.length == 0 && !isRefresh) {
                // Only an empty load-more page gets this toast.
                UIHelper.ToastMessage(EventListActivity.this.getAppContext(), "对不起，更多活动了！");
            } else {
                if (response.length != 0) {
                    EventSignBean eventSignBean = response[response.length - 1];
                    // The anchor is the ID of the nested SignupEvent, not of the sign-up record
                    // around it.
                    lastedId = eventSignBean.getSignupEvent().getId();
                }
                if (response != null){
                    for (int i = 0; i < response.length; i++) {
                        EventSignBean eventSignBean = response[i];
                        EventBean eventBean = eventSignBean.getSignupEvent();
                        // Copies the per-child signed-up flag onto the event so it is stored with
                        // the row.
                        eventBean.setSignUp(eventSignBean.getSignedUp());
                        // One insert task is started per event, each executed separately.
                        new DataBulkInsertTask(
                                EventListActivity.this,
                                EventBean.Event.CONTENT_URI,
                                EventBeanConverter.getInstance().convertFromBean(eventBean)).execute();
                    }
                }

            }
        }

        @Override
        public void onFailure(String message){
            super.onFailure(message);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Ends the pull-to-refresh indicator when the request completes.
            eventList.onRefreshComplete();
        }
    }
}
