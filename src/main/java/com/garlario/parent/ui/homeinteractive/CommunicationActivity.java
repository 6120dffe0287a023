/*
 * Shows the guardian's messages to the teacher for the logged-in child from a local content
 * provider and keeps that table in step with the server. Loader 0 feeds the list. Loaders 102 and
 * 200 each read an ID bound from the same table, store it in lastedId (and minlastedid for 102),
 * then call loadCommunication. That method pages messages in through CommunicationListener and, on
 * a refresh, asks which IDs in the local range are still unanswered. A pull from the end restarts
 * loader 102 and any other pull restarts loader 200, so the anchor fields are shared between
 * loader callbacks and network callbacks. Sending a message posts it, stores the server's copy and
 * closes the screen.
 */
package com.garlario.parent.ui.homeinteractive;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.CommunicationAdapter;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.CommunicationBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.CommunicationBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.DateUtils;
import com.garlario.parent.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;

public class CommunicationActivity extends BaseFragmentActivity implements
        View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private Button btnSendToTeacher;
    private EditText editText;
    private PullToRefreshListView communicationList;
    CommunicationAdapter communicationAdapter;
    private StudentBean studentBean;
    private UserBean userBean;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Paging anchor. Loader 102 sets it to the largest local ID and loader 200 to the smallest,
     * then CommunicationListener moves it to the ID of the last message in each page. Both null
     * and 0 (after normalising in loadCommunication) mean no anchor.
     */
    private Integer lastedId=null;
    /**
     * Smallest local ID, set only by loader 102 and read only by the replied-status sync in
     * loadCommunication.
     */
    private Integer minlastedid=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communication);
        super.customActionBar("写给老师");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        studentBean = getAppContext().getLoggedStudent();
        communicationAdapter = new CommunicationAdapter(this,null);
        // communicationList is assigned in initViews, so that must have run before this line or
        // the call fails.
        communicationList.setAdapter(communicationAdapter);
        // Loader 0 keeps the list cursor; restartLoader on 102 makes the bounds query run fresh on
        // every create, which starts the first sync.
        getSupportLoaderManager().initLoader(0, null, this);
        getSupportLoaderManager().restartLoader(102,null,this);
        communicationList.setOnRefreshListener(this);
    }

    /**
     * Builds the paging URL from the anchors and queues the page request; on a refresh with both
     * bounds known it also queues the replied-status check for that ID range.
     */
    public void loadCommunication( Boolean refresh){
        // max() or min() over no rows gives NULL, which Cursor.getInt reads as 0, so a 0 here is
        // turned back into no anchor.
        if (lastedId!=null&&lastedId==0){
            lastedId=null;
        }
        if (minlastedid!=null&&minlastedid==0){
            minlastedid=null;
        }
        // With no anchor the path ends in range/null/10; with anchor 57 it ends in range/57/null.
        String url = "api/GuardianToTeacherCommunications/guardian/"+userBean.getId()+"/child/"+studentBean.getId()+"/range/"+(lastedId==null?"null/10":lastedId+"/null")+"";
        // Loading more with an anchor puts the anchor first and 10 second, e.g. range/57/10.
        if (lastedId!=null&&!refresh){
            url = "api/GuardianToTeacherCommunications/guardian/"+userBean.getId()+"/child/"+studentBean.getId()+"/range/"+(lastedId==null?"null":lastedId)+"/10";
        }
        PageBeanRequest<CommunicationBean[]> communicationRequest = new PageBeanRequest<CommunicationBean[]>(url,new CommunicationListener(this, refresh));
        AppContext.getInstance().addToRequestQueue(communicationRequest);
        // The replied-status check needs both ends of the local range, so it runs only on a
        // refresh after loader 102 found IDs.
        if (refresh && lastedId!=null && minlastedid!=null){
            // Example: minlastedid 3, lastedId 9 and child 4 give child/4/min/3/max/9/NotReplied.
            url = "api/GuardianToTeacherCommunications/child/"+studentBean.getId()+"/min/"+minlastedid+"/max/"+lastedId+"/NotReplied";
            // Copied into final strings for the callback, which runs after the
            // CommunicationListener may have moved lastedId.
            final String minid = minlastedid.toString();
            final String maxid = lastedId.toString();
            PageBeanRequest<String[]> notRepliedRequest = new PageBeanRequest<String[]>(url,
                    new VolleyResponseAdapter<String[]>(this) {
                        @Override
                        public void onSuccess(String[] response) {
                                // An empty answer means every row in range is replied.
                                    ContentValues cv = new ContentValues();
                                    // This first pass flags rows as replied; the second pass below
                                    // sets the listed IDs back to 0.
                                    cv.put("teacher_replied","1");
                                    // Builds one placeholder per id: "?,?,?" for 3 ids, and ""
                                    // for none, which SQLite reads as an empty list.
                                    String ids="";
                                    for (String id : response) {
                                        ids+=ids.isEmpty() ? "?" : ",?";
                                    }
                                    // ids returned by the server are bound as selection arguments
                                    String[] rangeArgs = new String[response.length + 2];
                                    // With minid 3, maxid 9 and response {"5","7"}, rangeArgs
                                    // becomes {"3","9","5","7"}, matching the four ? in the first
                                    // selection.
                                    rangeArgs[0] = minid;
                                    rangeArgs[1] = maxid;
                                    System.arraycopy(response, 0, rangeArgs, 2, response.length);
                                    // Marks every row of this child whose ID lies in [min, max]
                                    // and is not listed by the server as replied.
                                    getContentResolver().update(CommunicationBean.Communication.CONTENT_URI,cv,"id>=? and id<=? and id not in("+ids+") and chid_id="+studentBean.getId(),rangeArgs);
                                    // Cleared so the second update writes only the 0 flag.
                                    cv.clear();
                                    cv.put("teacher_replied", "0");
                                    // The listed IDs are bound from response alone, since this
                                    // selection holds only the ids placeholders.
                                    getContentResolver().update(CommunicationBean.Communication.CONTENT_URI, cv, " id in(" + ids + ") and chid_id=" + studentBean.getId(), response);
                            }
                    });
            // The access token is attached as the Authorization parameter of this request.
            notRepliedRequest.addParam("Authorization", userBean.getAccess_token());
            AppContext.getInstance().addToRequestQueue(notRepliedRequest);
        }
    }

    @Override
    protected void initViews(){
        // Looks up the list, the send button and the message field, and routes button clicks to
        // onClick.
        communicationList = (PullToRefreshListView) findViewById(R.id.communication_list);
        btnSendToTeacher = (Button)findViewById(R.id.btn_send_to_teacher);
        editText = (EditText)findViewById(R.id.msg_content);
        btnSendToTeacher.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the send button is handled; any other view ID does nothing.
        switch (v.getId()) {
            case R.id.btn_send_to_teacher:
                sendToTeacher();
                break;
        }
    }

    public void sendToTeacher(){
        // Posts the typed text as a JSON body for the logged-in child; PostCommunicationListener
        // handles the answer.
        BeanRequest<CommunicationBean> messageRequest = new BeanRequest<CommunicationBean>("api/GuardianToTeacherCommunications/child/"+studentBean.getId(),new PostCommunicationListener(this,true), Request.Method.POST,"json");
        messageRequest.addParam("GuardianId",userBean.getId());
        messageRequest.addParam("Message",editText.getText().toString());
        // MessageTimestamp and ReplyTimestamp both take the current time from DateUtils, and
        // TeacherReplied starts as the string false.
        messageRequest.addParam("MessageTimestamp",DateUtils.getDateTime());
        messageRequest.addParam("TeacherReplied","false");
        messageRequest.addParam("ReplyTimestamp",DateUtils.getDateTime());
        messageRequest.addParam("ChildId",studentBean.getId());
        getAppContext().addToRequestQueue(messageRequest);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Loader 102 returns one row holding the largest and smallest ID for this child, read by
        // column index 0 and 1 in onLoadFinished.
        if (id == 102){
            loader = new CursorLoader(this,
                    CommunicationBean.Communication.CONTENT_URI,
                    new String[]{"max(ID) as ID,min(ID) as minID"},
                    "chid_id=" + studentBean.getId(),
                    null,
                    null);
        }else if (id == 200){
            // Loader 200 returns only the smallest ID, which becomes the load-more anchor.
            loader = new CursorLoader(this,
                    CommunicationBean.Communication.CONTENT_URI,
                    new String[]{"min(ID) as ID"},
                    "chid_id=" + studentBean.getId(),
                    null,
                    null);
        }
        else {
            // Any other ID, here loader 0, lists this child's messages with the child ID bound as
            // a selection argument.
            String queryCriteria = "chid_id= ? ";
            String[] queryParams = new String[]{Integer.toString(studentBean.getId())};
            loader = new CursorLoader(this,
                    CommunicationBean.Communication.CONTENT_URI,
                    CommunicationBean.COMMUNICATION_PROJECTION,
                    queryCriteria,
                    queryParams,
                    null);
        }
        return loader;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor is ignored for every loader, so neither the list nor the anchors change.
        if (data.getCount() != 0) {
            if (loader.getId() == 102) {
                // An aggregate query yields one row even for an empty table; its NULLs read as 0
                // and are cleared in loadCommunication.
                if (data.moveToNext()){
                    lastedId = data.getInt(0);
                    minlastedid = data.getInt(1);
                }else {
                    // Only lastedId is cleared here; minlastedid keeps its previous value.
                    lastedId = null;
                }
                // Refresh path: fetch from the largest local ID and check replied status.
                loadCommunication(true);
                // Stops this one-shot loader once its IDs are read; onRefresh restarts it by ID
                // when needed.
                loader.reset();
            }else if (loader.getId() == 200){
                if (data.moveToNext()){
                    lastedId = data.getInt(0);
                }else {
                    lastedId = null;
                }
                // Load-more path: fetch with the smallest local ID as anchor.
                loadCommunication(false);
                loader.reset();
            }
            else {
                communicationAdapter.swapCursor(data);
                // Scrolls to the last row after each new cursor, e.g. position 11 when the adapter
                // reports 12 items.
                communicationList.getRefreshableView().setSelection(communicationList.getRefreshableView().getAdapter().getCount() - 1);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private class PostCommunicationListener extends VolleyResponseAdapter<CommunicationBean>{
        boolean isRefresh = true;

        public PostCommunicationListener(CommunicationActivity activity,boolean refresh) {
            super(activity);
            isRefresh = refresh;
        }

        @Override
        public void onSuccess(CommunicationBean response) {
            // Toasts, closes the screen, then writes the server's copy of the message into the
            // local table.
            UIHelper.ToastMessage(CommunicationActivity.this.getAppContext(),"消息发送成功");
            finish();
            new DataBulkInsertTask(
                    CommunicationActivity.this,
                    CommunicationBean.Communication.CONTENT_URI,
                    CommunicationBeanConverter.getInstance().convertFromBean(response)).execute();
        }

        @Override
        public void onFailure(String message){
            super.onFailure(message);
            // The server's message is appended to the failure toast after the base handling.
            UIHelper.ToastMessage(CommunicationActivity.this.getAppContext(),"发送失败"+message);
        }
    }

    /**
     * Stores each fetched page and moves lastedId to the page's last element, the next anchor for
     * loadCommunication.
     */
    private class CommunicationListener extends VolleyResponseAdapter<CommunicationBean[]>{
        boolean isRefresh = true;

        public CommunicationListener(CommunicationActivity activity,boolean refresh) {
            super(activity);
            isRefresh = refresh;
        }

        @Override
        public void onSuccess(CommunicationBean[] response) {
            // An empty page only toasts when loading more; an empty refresh still goes to the
            // insert branch.
            if (response.length == 0 && !isRefresh) {
                UIHelper.ToastMessage(CommunicationActivity.this.getAppContext(), "对不起，没有更多记录了！");
            } else {
                if (response.length != 0) {
                    CommunicationBean communicationBean = response[response.length - 1];
                    // A page with IDs 20, 21, 22 in that order leaves lastedId at 22, the last
                    // element whatever the sort order.
                    lastedId = communicationBean.getId();
                }
                new DataBulkInsertTask(
                        CommunicationActivity.this,
                        CommunicationBean.Communication.CONTENT_URI,
                        CommunicationBeanConverter.getInstance().convertFromBeans(response)).execute();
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
            communicationList.onRefreshComplete();
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling from the end re-reads max and min IDs and refreshes; any other mode reads the
        // min ID and loads more.
        switch (communicationList.getCurrentMode()) {
            case PULL_FROM_END:
                getSupportLoaderManager().restartLoader(102,null,this);
                break;
            default:
                getSupportLoaderManager().restartLoader(200,null,this);
                break;
        }
    }
}
