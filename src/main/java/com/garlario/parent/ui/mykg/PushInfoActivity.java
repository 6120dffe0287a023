/*
 * Shows the logged user's push messages in a pull-to-refresh list backed by the push-info content
 * provider, and pages more messages in from the server through PushInfoManager. Loader 101 queries
 * stored rows matching PushInfoManager.Tags and feeds the adapter. Loaders 102 and 200 read the
 * highest or lowest stored ID into lastedId and then call lodePushInfo. The response listener
 * bulk-inserts results into the same content URI the list loader reads. Rows shown as unread are
 * written back as read through a directly attached PushInfoProvider.
 */
package com.garlario.parent.ui.mykg;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.PushInfoAdapter;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.PostPushInfo;
import com.garlario.parent.bean.PushInfoBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.PushInfoProvider;
import com.garlario.parent.provider.convert.PushInfoBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.PushInfoManager;
import com.garlario.parent.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PushInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>,
		PullToRefreshBase.OnRefreshListener<ListView> {

	PushInfoAdapter mPushInfoAdapter;
	private PullToRefreshListView pushinfoList;
	private UserBean userBean;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Shared between the loader callbacks, lodePushInfo and the response listener; null or 0 both
	 * mean no known ID.
	 */
	private Integer lastedId = null;// 最后一条的id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushinfo_list);
		super.customActionBar("消息中心");
		super.showBackButton();

		userBean = getAppContext().getLoggedUser(getAppContext());
		// Loader 101 drives the list, while 102 is restarted rather than initialised so the max-ID
		// query, and the network fetch it triggers, run again on every creation.
		getSupportLoaderManager().initLoader(101, null, this);
		getSupportLoaderManager().restartLoader(102, null, this);
		mPushInfoAdapter = new PushInfoAdapter(PushInfoActivity.this, null);
		// pushinfoList must already have been assigned by initViews at this point, or this throws.
		pushinfoList.setAdapter(mPushInfoAdapter);
		pushinfoList.setOnRefreshListener(this);
	}

	@Override
	protected void initViews() {
		pushinfoList = (PullToRefreshListView) findViewById(R.id.kg_pushinfo_list);
		addHeaderView();
	}

	/**
	 * Builds the paging request from lastedId, where refresh decides whether a count is sent
	 * alongside a known ID. With lastedId 57: refresh=true gives lastIndex 57 and no count, while
	 * refresh=false gives lastIndex 57 and count 10. With lastedId null or 0, both cases give
	 * count 10 and no lastIndex.
	 */
	public void lodePushInfo(Boolean refresh) {
		// A stored 0 is folded into null, so the later checks only need to tell null from a real
		// ID.
		if (lastedId != null && lastedId == 0)
			lastedId = null;

		PostPushInfo bean = new PostPushInfo();
		bean.setCount(lastedId == null ? 10 : null);
		bean.setLastIndex(lastedId);
		if (lastedId != null && lastedId != 0&&refresh==false) {
			bean.setLastIndex(lastedId);
			bean.setCount(10);
		}
		PushInfoManager.request(bean, new KGPushInfoListener(PushInfoActivity.this, refresh));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling from the end pages older messages via the minimum stored ID (loader 200). Every
		// other mode refreshes from the maximum stored ID (loader 102).
		switch (pushinfoList.getCurrentMode()) {
		case PULL_FROM_END:
			getSupportLoaderManager().restartLoader(200, null, this);
			break;
		case BOTH:
		case MANUAL_REFRESH_ONLY:
		case PULL_FROM_START:
		default:
			getSupportLoaderManager().restartLoader(102, null, this);

			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		String queryCriteria;
		String[] queryParams;
		CursorLoader cursorLoader;
		// Loaders 102 and 200 return a single aggregate column aliased ID for the logged user,
		// which onLoadFinished reads at index 0.
		if (id == 102) {
			cursorLoader = new CursorLoader(getAppContext(),
					PushInfoBean.PushInfo.CONTENT_URI,
					new String[] { "max(ID) as ID" }, "LoggedID=?",
					new String[] { AppContext.getInstance().getLoggedUser()
							.getId() + "" }, null);

		} else if (id == 200) {
			cursorLoader = new CursorLoader(getAppContext(),
					PushInfoBean.PushInfo.CONTENT_URI,
					new String[] { "min(ID) as ID" }, "LoggedID=?",
					new String[] { AppContext.getInstance().getLoggedUser()
							.getId() + "" }, null);

		} else {
			// For any other id the list query is built from PushInfoManager.Tags. With Tags "a,b"
			// the loop yields " or tags like ? or tags like ?". substring(3) drops the leading "
			// or", giving "( tags like ? or tags like ?) and LoggedID=?" with params ["%a%",
			// "%b%", userId].
			String[] tags = PushInfoManager.Tags.split(",");

			queryCriteria = "";
			// One extra slot is reserved at the end for the logged user's ID.
			queryParams = new String[tags.length + 1];
			for (int i = 0; i < tags.length; i++) {
				queryCriteria += " or tags like ?";
				queryParams[i] = "%" + tags[i] + "%";
			}
			if (queryCriteria.length() > 0)
				queryCriteria = "(" + queryCriteria.substring(3) + ") and ";
			queryCriteria += "LoggedID=?";
			queryParams[tags.length] = AppContext.getInstance().getLoggedUser()
					.getId() + "";
			cursorLoader = new CursorLoader(getAppContext(),
					PushInfoBean.PushInfo.CONTENT_URI, PushInfoBean.PushInfo_PROJECTION, queryCriteria,
					queryParams, "date DESC");
		}
		return cursorLoader;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == 102) {

			// On a fresh cursor moveToNext lands on the single aggregate row; no row leaves
			// lastedId null.
			if (data.moveToNext())
				lastedId = data.getInt(0);
			else
				lastedId = null;
			// true marks this as a refresh, so an empty server reply is silent.
			lodePushInfo(true);
			// Resetting stops this one-shot ID loader so it does not deliver again after the
			// inserted rows change the table.
			loader.reset();

		} else if(loader.getId() == 200){
            if (data.moveToNext())
                lastedId = data.getInt(0);
            else
                lastedId = null;
			// false marks a load-more, so an empty reply shows the no-more-messages toast.
			lodePushInfo(false);
			loader.reset();

		}else{
			// The adapter takes this cursor, and the loop below moves its position. The adapter is
			// expected to reposition the cursor per row.
			mPushInfoAdapter.swapCursor(data);
			List<PushInfoBean> oblist = new ArrayList<PushInfoBean>();
			for (boolean ismove = data.moveToFirst(); ismove; ismove = data
					.moveToNext()) {
				PushInfoBean pushinfo = PushInfoBeanConverter.getInstance()
						.convertFromCursor(data);
				// Only rows with read <= 0 are collected, flipped to 1, and written back one
				// update per row keyed by ID.
				if (pushinfo.getRead() <= 0) {
					pushinfo.setRead(1);
					oblist.add(pushinfo);
				}
			}
			if (oblist.size() > 0) {
				PushInfoProvider pp = new PushInfoProvider();
				// The provider is created and attached by hand here, so the update goes straight
				// to it rather than through a ContentResolver.
				pp.attachInfo(AppContext.getInstance(), null);
				for (PushInfoBean pb : oblist) {
					pp.update(
							PushInfoBean.PushInfo.CONTENT_URI,
							PushInfoBeanConverter.getInstance().convertFromBeans(
									new PushInfoBean[] { pb })[0], "ID=?",
							new String[] { "" + pb.getId() });
				}
				// Runs only when at least one row changed from unread to read.
				PushInfoManager.SetMessage(false);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public void addHeaderView() {
		ImageView imageView = new ImageView(getAppContext());
		imageView
				.setImageDrawable(getResources().getDrawable(R.drawable.my_kg_header));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Called from initViews, so the header image sits above the list rows inside the
		// refreshable ListView.
		pushinfoList.getRefreshableView().addHeaderView(imageView);
	}

	/**
	 * Receives PushInfoManager responses. isRefresh records which kind of load started the
	 * request.
	 */
	private class KGPushInfoListener extends
			VolleyResponseAdapter<PushInfoBean[]> {
		boolean isRefresh = true;

		public KGPushInfoListener(PushInfoActivity kgPushInfoActivity,
				boolean refresh) {
			super(kgPushInfoActivity);
			isRefresh = refresh;
		}

		@Override
		public void onSuccess(PushInfoBean[] response) {
			// An empty reply to a load-more means there is nothing older; an empty reply to a
			// refresh is ignored apart from the insert below.
			if (response.length == 0 && !isRefresh) {
				UIHelper.ToastMessage(PushInfoActivity.this.getAppContext(), "对不起，没有消息了！");
			} else {
				if (response.length != 0) {
					// The last element's ID becomes the new paging anchor for the next request.
					PushInfoBean latestPushInfo = response[response.length - 1];
					PushInfoActivity.this.lastedId = latestPushInfo.getId();
				}

				new DataBulkInsertTask(PushInfoActivity.this,
						PushInfoBean.PushInfo.CONTENT_URI,
						PushInfoBeanConverter.getInstance().convertFromBeans(
								response)).execute();

			}

		}

		@Override
		public void onFailure(String message) {
			super.onFailure(message);
		}

		@Override
		public void onComplete() {
			super.onComplete();
			// Runs after success or failure alike, ending the pull-to-refresh indicator.
			PushInfoActivity.this.pushinfoList.onRefreshComplete();
		}
	}
}
