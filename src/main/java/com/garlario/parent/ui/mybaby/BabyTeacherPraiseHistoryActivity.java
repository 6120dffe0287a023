/*
 * Shows the logged-in child's teacher praise list from a local content provider and keeps it in
 * step with the server. Loader 101 feeds all non-empty praise rows for the child to the list
 * adapter. Loaders 102, 200 and 500 are one-shot queries for the highest id, the lowest id and the
 * latest praise date, and each is destroyed once its result has started a network request. Replies
 * from loadInfo and loadChangeInfo go to PraiseListener, which bulk-inserts them into the same
 * content URI. Pulling from the start restarts 102 and 500, and pulling from the end restarts 200.
 */
package com.garlario.parent.ui.mybaby;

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
import com.garlario.parent.adapter.PriseListAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.TeacherPraiseBean;
import com.garlario.parent.provider.convert.TeacherPraiseBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 教师评语活动类
 * 
 */
public class BabyTeacherPraiseHistoryActivity extends BaseFragmentActivity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Cursor>,PullToRefreshBase.OnRefreshListener<ListView> {



	private PullToRefreshListView priaiseList;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");;
	PriseListAdapter mPriseListAdapter;
	/**
	 * Id placed in the range URL; 0 and null both mean no id, because loadInfo turns 0 into null.
	 */
	private Integer lastedId = 0;
	private StudentBean studentBean;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.teacher_praise);
		super.customActionBar("教师寄语");	
		super.showBackButton();
		// The adapter starts without a cursor; loader 101 swaps one in when its query finishes.
		mPriseListAdapter = new PriseListAdapter(this, null);
		priaiseList.setAdapter(mPriseListAdapter);	
		studentBean = getAppContext().getLoggedStudent();
		priaiseList.setOnRefreshListener(this);
		// 101 uses initLoader, so an existing list query is reused, while 102 and 500 are
		// restarted so their one-shot lookups run again.
		getSupportLoaderManager().initLoader(101, null, this);
		getSupportLoaderManager().restartLoader(102, null, this);
		getSupportLoaderManager().restartLoader(500, null, this);
		// lastedId is still 0 here, so this first request uses the range/null/10 form no matter
		// which id loader 102 finds later.
		loadInfo(true);
	}

	
	protected void initViews() {
		this.priaiseList = (PullToRefreshListView) findViewById(R.id.praise_list);
	}
	
	
	
	
	/**
	 * 获取教师寄语列表
	 */
	public void loadInfo(Boolean refresh) {
		if(lastedId!=null&&lastedId==0)
			lastedId = null;
		// For example, lastedId 57 gives .../range/57/null when refresh is true and
		// .../range/57/10 when it is false, and a missing id always gives .../range/null/10.
		String url = "api/ChildrenDailyPerformances/praise/child/"+studentBean.getId() + "/range/" + ((lastedId==null)?"null":("" + lastedId)) + "/" + (((lastedId==null)||!refresh.booleanValue())?10:"null");
		PageBeanRequest<TeacherPraiseBean[]> request = new PageBeanRequest<TeacherPraiseBean[]>(url, new PraiseListener(this,refresh));
		AppContext.getInstance().addToRequestQueue(request);
	}
	
	
	public void loadChangeInfo(String lastdate) {
		// Nothing is requested without a stored date, which covers loader 500 returning a null max
		// when no rows match.
		if(lastdate==null||lastdate.equals(""))return;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		SimpleDateFormat sdfl = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdff = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date date;
			// Tries the millisecond pattern first and falls back to the seconds-only one; if both
			// fail, the trace is printed and the raw string goes into the URL.
			try {
				date = sdf.parse(lastdate);
			} catch (ParseException e1) {
				date = sdfl.parse(lastdate);
			}
			// Reformatted as 14 digits, year to second, with any milliseconds dropped.
			lastdate = sdff.format(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		String url = "api/ChildrenDailyPerformances/praise/child/"+studentBean.getId() + "/prasedate/" + lastdate;
		// The listener is marked as a refresh, so an empty reply shows no toast.
		PageBeanRequest<TeacherPraiseBean[]> request = new PageBeanRequest<TeacherPraiseBean[]>(url, new PraiseListener(this,true));
		AppContext.getInstance().addToRequestQueue(request);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (priaiseList.getCurrentMode()) {
		// Pulling at the end looks up the lowest stored id through loader 200; any other mode
		// repeats the startup lookups of 102 and 500.
		case PULL_FROM_END:
			getSupportLoaderManager().restartLoader(200, null, this);
			break;
		case PULL_FROM_START:
		default:
			getSupportLoaderManager().restartLoader(102, null, this);
			getSupportLoaderManager().restartLoader(500, null, this);
			break;
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
	
	}

/**
 * 处理教师寄语列表数据
 * 
 */
private class PraiseListener extends VolleyResponseAdapter< TeacherPraiseBean[]> {

		boolean isRefresh = true;
		public PraiseListener(BabyTeacherPraiseHistoryActivity activity,
						boolean refresh) {
			super(activity);
			isRefresh = refresh;
		}

		@Override
		public void onSuccess(TeacherPraiseBean[] response) {
			
			
			// An empty reply counts as the end of the data only for end-of-list loads; for
			// refreshes, the empty array still goes to the insert task.
			if(response.length==0&&!isRefresh)
			{
				UIHelper.ToastMessage(BabyTeacherPraiseHistoryActivity.this.getAppContext(), "没有更多记录了！");
				return;
			}
			
			DataBulkInsertTask dataBulkInsertTask = new DataBulkInsertTask(
					BabyTeacherPraiseHistoryActivity.this,
					TeacherPraiseBean.TeacherPraise.CONTENT_URI,
					TeacherPraiseBeanConverter.getInstance().convertFromBeans(
							response));
			dataBulkInsertTask.execute();
			

		}

		@Override
		public void onFailure(String message) {
			super.onFailure(message);
		}
		
		@Override
		public void onComplete() {
			super.onComplete();
			// Stops the pull-to-refresh indicator that onRefresh left running.
			priaiseList.onRefreshComplete();
		}


	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Every query shares this filter: non-empty praise for the logged-in child, with the id
		// bound through the ? parameter.
		String queryCriteria = "praise IS NOT NULL AND praise!='' AND child_id = ?";
		String[] queryParams = {Integer.toString(studentBean.getId())};
		if(id==102)
		{
			// The LIMIT is carried inside the sort-order string, so this returns only the row with
			// the highest id.
			return new CursorLoader(this,
					TeacherPraiseBean.TeacherPraise.CONTENT_URI, new String[]{"id"}, queryCriteria, queryParams, "id desc limit 0,1");
		}
		else if(id==200)
		{
			// Ascending order with the same LIMIT returns only the lowest id.
			return new CursorLoader(this,
					TeacherPraiseBean.TeacherPraise.CONTENT_URI, new String[]{"id"}, queryCriteria, queryParams, "id limit 0,1");
		}
		else if(id==500)
		{
			// An aggregate without GROUP BY yields one row even when nothing matches, and that row
			// holds null in that case.
			return new CursorLoader(this,
					TeacherPraiseBean.TeacherPraise.CONTENT_URI, new String[]{"max(praisedate) as praisedate"}, queryCriteria, queryParams, null);
		}
		// Id 101 and any other id get the full projection that the list adapter shows.
		return new CursorLoader(this,
				TeacherPraiseBean.TeacherPraise.CONTENT_URI, TeacherPraiseBean.TeacherPraise_PROJECTION, queryCriteria, queryParams, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == 102) {
			// On a fresh cursor, moveToNext lands on the first and only row; no row sets lastedId
			// to null.
			if (data.moveToNext())
				lastedId = data.getInt(0);
			else
				lastedId = null;
			loadInfo(true);
			// Destroying the loader ends its callbacks, so later content changes cannot fire
			// another request, and restartLoader can start it again.
			getSupportLoaderManager()
					.destroyLoader(loader.getId());
		}
		else if (loader.getId() == 200) {
			if (data.moveToNext())
				lastedId = data.getInt(0);
			else
				lastedId = null;
			loadInfo(false);
			getSupportLoaderManager()
					.destroyLoader(loader.getId());
		}else if (loader.getId() == 500) {
			if (data.moveToNext())
			{
				loadChangeInfo(data.getString(0));
			}
			getSupportLoaderManager()
			.destroyLoader(loader.getId());
		}
		else
		{
			// Only loader 101's cursor reaches the adapter.
			mPriseListAdapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
}
