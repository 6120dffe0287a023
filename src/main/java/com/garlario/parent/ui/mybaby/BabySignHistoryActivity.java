/*
 * Shows a child's attendance in/out history as a pull-to-refresh list that is filled from the
 * local performance table through cursor loaders, while network pages are only written into that
 * table. Loaders 102 and 200 each read one id of the logged student's stored rows (newest or
 * lowest), put it in lastedId and call loadInfo, which builds the range request. Loaders 101 and
 * 500 query the full rows and swap them into the adapter. SignListener bulk-inserts each returned
 * page into the same content URI and ends the pull-to-refresh state when the request completes.
 */
package com.garlario.parent.ui.mybaby;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.SignListAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.PerformanceBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.provider.convert.PerformanceBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;

public class BabySignHistoryActivity extends BaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> , PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView signList;
	SignListAdapter mSignListAdapter;
	private StudentBean studentBean;

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Id of a stored row used as the range anchor in loadInfo; 0 means no loader has reported yet
	 * and loadInfo turns it into null, while null means no row was found for this child.
	 */
	private Integer lastedId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_history);
		super.customActionBar("考勤记录");
		super.showBackButton();
		// The adapter starts without a cursor; loaders 101 and 500 supply one later via
		// swapCursor, and signList must already be set by initViews.
		mSignListAdapter = new SignListAdapter(BabySignHistoryActivity.this, null);
		signList.setAdapter(mSignListAdapter);
		studentBean = getAppContext().getLoggedStudent();
		// Loader 101 loads the full rows for the list; 102 reads only the newest stored id and,
		// once finished, triggers a refresh request with it.
		getSupportLoaderManager().initLoader(101, null, this);
		getSupportLoaderManager().restartLoader(102, null, this);
		// This runs before loader 102 reports, so lastedId is still 0 and becomes null, and the
		// first request is .../range/null/10; loader 102 then sends a second one.
		loadInfo(true);

		signList.setOnRefreshListener(this);

	}


	public void loadInfo(Boolean refresh){
		// 如果最新的id是0就是数据库里面没有
		if(lastedId != null && lastedId == 0){
			lastedId = null;
		}
		//如果lastedId为空，就直接显示10条
		String url = "api/ChildrenDailyPerformances/inout/child/"+studentBean.getId()+"/range/"+((lastedId == null )?"null":(lastedId+""))+"/"+((lastedId != null && refresh )?"null":10);
		PageBeanRequest<PerformanceBean[]> request = new PageBeanRequest<PerformanceBean[]>(url, new SignListener(this, refresh));
		AppContext.getInstance().addToRequestQueue(request);
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling from the end loads older records anchored at the lowest stored id; every other
		// mode rereads the newest id and reloads the full rows.
		switch (signList.getCurrentMode()) {
			case PULL_FROM_END: //上拉
				getSupportLoaderManager().restartLoader(200, null, this);
				break;
			case BOTH:
			case DISABLED:
			case MANUAL_REFRESH_ONLY:
			case PULL_FROM_START:  //下拉
			default:
				getSupportLoaderManager().restartLoader(102, null, this);
				getSupportLoaderManager().restartLoader(500, null, this);
				break;
		}
		
	}

	@Override
	protected void initViews() {
		signList = (PullToRefreshListView) findViewById(R.id.sign_list);
		ImageView imageView = new ImageView(getAppContext());
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.week_header));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		signList.getRefreshableView().addHeaderView(imageView);
	}

	private class SignListener extends VolleyResponseAdapter<PerformanceBean[]> {
		boolean isRefresh = true;

		public SignListener(BabySignHistoryActivity activity,boolean refresh) {
			super(activity);
			isRefresh = refresh;
		}

		@Override
		public void onSuccess(PerformanceBean[] response) {
			Log.i("test","Count:"+response.length);
			// An empty page counts as the end only for load-more; an empty refresh still goes to
			// the insert task.
			if(response.length == 0 && !isRefresh){
				UIHelper.ToastMessage(BabySignHistoryActivity.this.getAppContext(), "没有更多记录了！");
			} else {
				// Rows reach the list only through the loaders' cursor, not from this response
				// directly.
				new DataBulkInsertTask(BabySignHistoryActivity.this, PerformanceBean.Performance.CONTENT_URI, PerformanceBeanConverter.getInstance().convertFromBeans(response)).execute();
			}
		}

		@Override
		public void onFailure(String message) {
			super.onFailure(message);
		}

		@Override
		public void onComplete() {
			super.onComplete();
			signList.onRefreshComplete();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		//取到的都是每个孩子的所有的信息
		String whereText = "child_id = ?";
		String[] whereArgs = {Integer.toString(studentBean.getId())};
		// The sort string also carries "limit 0,1", so the query returns at most one id: the
		// highest for 102 and the lowest for 200.
		if (id == 102) {
			return new CursorLoader(this, PerformanceBean.Performance.CONTENT_URI, new String[]{"id"}, whereText, whereArgs, "id desc limit 0,1");
		} else if (id == 200) {
			return new CursorLoader(this, PerformanceBean.Performance.CONTENT_URI, new String[]{"id"}, whereText, whereArgs, "id limit 0,1");
		} else {
			// Any other id, such as 101 or 500, gets every column in PERFORMANCE_PROJECTION for
			// this child, with no sort order given.
			return new CursorLoader(this, PerformanceBean.Performance.CONTENT_URI, PerformanceBean.PERFORMANCE_PROJECTION, whereText, whereArgs, null);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == 102) {
			// A fresh cursor sits before its first row, so moveToNext reads the single row if
			// there is one; an empty result sets lastedId to null.
			if (data.moveToNext()){
				lastedId = data.getInt(0);
			} else {
				lastedId = null;
			}

			loadInfo(true);

			// These id loaders are one-shot, so the next lookup needs restartLoader, as onRefresh
			// does.
			getSupportLoaderManager().destroyLoader(loader.getId());//销毁local中的id

		}else if(loader.getId() == 200){
			//上拉加载更多的数据
			if (data.moveToNext()){
				lastedId = data.getInt(0);
			} else {
				lastedId = null;
			}
			// Passing false keeps the 10-row limit in the URL and lets an empty answer show the
			// no-more-records toast.
			loadInfo(false);
			getSupportLoaderManager().destroyLoader(loader.getId());//销毁
		} else {
			mSignListAdapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
}
