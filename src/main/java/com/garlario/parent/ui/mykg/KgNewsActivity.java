/*
 * Lists kindergarten news from a local content provider and fills that provider from the server,
 * with pull-to-refresh paging in both directions. Loader ids choose the query: 101 feeds the full
 * list into the adapter, 102 and 200 read the newest or oldest cached id to anchor a page request,
 * and 500 reads the oldest created and newest lastdate to fetch praise and click updates. Server
 * responses are not shown directly; they are bulk-inserted into the provider, and the list loader
 * shows rows from there. lastedId is the shared anchor between the id loaders, lodeNews and the
 * news listener.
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
import com.garlario.parent.adapter.NewsAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.NewsBean;
import com.garlario.parent.bean.NewsPraiseBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.NewsBeanConverter;
import com.garlario.parent.provider.convert.NewsPraiseBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 新闻列表界面
 * 
 * 
 */
public class KgNewsActivity extends BaseFragmentActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView newsList;

	private UserBean userBean;

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	private StudentBean studentBean;
	/**
	 * Range anchor for lodeNews; null, or 0 (which lodeNews turns into null), means no anchor. It
	 * is set by loaders 102 and 200 and by the last item of each news response.
	 */
	private Integer lastedId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		super.customActionBar("新闻与通知");
		super.showBackButton();

		userBean = getAppContext().getLoggedUser(getAppContext());
		studentBean = getAppContext().getLoggedStudent();

		// Loader 101 keeps the list cursor, while 102 and 500 are restarted so that each creation
		// reruns the newest-id lookup and the praise sync.
		getSupportLoaderManager().initLoader(101, null, this);
		getSupportLoaderManager().restartLoader(102, null, this);
		getSupportLoaderManager().restartLoader(500, null, this);
		// The adapter starts with no cursor; onLoadFinished swaps in loader 101's cursor.
		mNewsAdapter = new NewsAdapter(this, null);
		newsList.setAdapter(mNewsAdapter);
		newsList.setOnRefreshListener(this);

	}

	@Override
	protected void initViews() {
		newsList = (PullToRefreshListView) findViewById(R.id.kg_news_list);
		addHeaderView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume sends a refresh request with whatever lastedId holds at that moment, in
		// addition to the one sent when loader 102 finishes.
		lodeNews(true);
	}

	public void lodeNews(final Boolean refresh) {
		if (lastedId != null && lastedId == 0)
			lastedId = null;
		// With kinder id 7, student id 3, lastedId 42 and refresh true the path is
		// api/News/kinder/7/range/42/null/teacher/null/child/3. With lastedId null it becomes
		// range/null/5, and with lastedId 42 and refresh false it becomes range/42/5.
		String url = "api/News/kinder/" + studentBean.getKinderId() + "/range/"
				+ (lastedId == null ? "null" : lastedId + "") + "/"
				+ ((lastedId == null || !refresh) ? 5 : "null")
				+ "/teacher/null/child/" + studentBean.getId();
		PageBeanRequest<NewsBean[]> newsRequest = new PageBeanRequest<NewsBean[]>(
				url,
				new KGNewsListener(this, refresh));
		AppContext.getInstance().addToRequestQueue(newsRequest);
	}

	/**
	 * Does nothing when mincreatedate is null or empty. Each date is parsed first with a
	 * millisecond fraction, then without one, and is re-emitted as compact yyyyMMddHHmmss digits
	 * for the URL.
	 */
	public void lodeNewsPraiseClick(String mincreatedate, String lastdate) {
		if (mincreatedate != null && !mincreatedate.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS");
			SimpleDateFormat sdfl = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat sdff = new SimpleDateFormat("yyyyMMddHHmmss");
			try {
				Date createdate;
				try {
					createdate = sdf.parse(mincreatedate);
				} catch (ParseException e) {
					createdate = sdfl.parse(mincreatedate);
				}
				mincreatedate = sdff.format(createdate);
				if (lastdate != null && !lastdate.equals("")) {
					Date date;
					try {
						date = sdf.parse(lastdate);
					} catch (ParseException e) {
						date = sdfl.parse(lastdate);
					}
					lastdate = sdff.format(date);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String url = "api/News/NewsPraiseClick/" + studentBean.getId()
					+ "/null/minTimeStamp/" + mincreatedate + "/lastchangedate/"
					+ (lastdate == null ? "null" : lastdate);
			PageBeanRequest<NewsPraiseBean[]> praiseRequest = new PageBeanRequest<NewsPraiseBean[]>(
					url,
					new VolleyResponseAdapter<NewsPraiseBean[]>(this) {
						@Override
						public void onSuccess(NewsPraiseBean[] response) {
							// An empty response writes nothing; otherwise the praise beans are
							// converted and bulk-inserted under the news content URI.
							if (response.length != 0)
								new DataBulkInsertTask(
										KgNewsActivity.this,
										NewsBean.News.CONTENT_URI,
										NewsPraiseBeanConverter.getInstance()
												.convertFromBeans(response))
										.execute();
						}
					});
			AppContext.getInstance().addToRequestQueue(praiseRequest);
		}
	}

	NewsAdapter mNewsAdapter;

	private class KGNewsListener extends
			VolleyResponseAdapter<NewsBean[]> {
		boolean isRefresh = true;

		public KGNewsListener(KgNewsActivity activity, boolean refresh) {
			super(activity);
			isRefresh = refresh;
		}

		@Override
		public void onSuccess(NewsBean[] response) {
			// An empty page shows the "no more news" toast only when loading older items; an empty
			// refresh still runs the insert task with an empty array.
			if (response.length == 0 && !isRefresh)
				UIHelper.ToastMessage(KgNewsActivity.this.getAppContext(), "对不起，没有新闻了！");
			else {
				if (response.length != 0) {
					// The last element becomes the next anchor, so the order of the server's array
					// decides where the next page continues from.
					NewsBean latestNews = response[response.length - 1];
					lastedId = latestNews.getId();
				}
				new DataBulkInsertTask(KgNewsActivity.this,
						NewsBean.News.CONTENT_URI,
						NewsBeanConverter.getInstance().convertFromBeans(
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
			// Ends the pull-to-refresh indicator once the request finishes.
			newsList.onRefreshComplete();
		}

	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// All queries keep only published rows of the current student. 102 returns the id of the
		// newest row by created, 200 the oldest, and 500 one aggregate row of min(created) and
		// max(lastdate). Any other id (101) returns the full projection sorted newest first, with
		// ties broken by id. The limit clauses are carried inside the sort-order string.
		String queryCriteria = "published = ? and loggedid=?";
		String[] queryParams = new String[] { "1", studentBean.getId() + "" };
		return id == 102 ? new CursorLoader(getAppContext(),
				NewsBean.News.CONTENT_URI, new String[] { "id" },
				queryCriteria, queryParams, "created desc limit 0,1")
				: (id == 200 ? new CursorLoader(getAppContext(),
						NewsBean.News.CONTENT_URI, new String[] { "id" },
						queryCriteria, queryParams, "created limit 0,1")
						: (id == 500 ? new CursorLoader(getAppContext(),
								NewsBean.News.CONTENT_URI, new String[] {
										"min(created) as created",
										"max(lastdate) as lastdate" },
								queryCriteria, queryParams, "") : new CursorLoader(
								getAppContext(), NewsBean.News.CONTENT_URI,
								NewsBean.NEWS_PROJECTION, queryCriteria,
								queryParams,
								"created DESC,id")));
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == 102) {
			// An empty cache leaves lastedId null, so the refresh asks for the first 5 items.
			if (data.moveToNext()) {
				lastedId = data.getInt(0);
			} else
				lastedId = null;
			lodeNews(true);
			// Each id loader is destroyed after one result; otherwise the following bulk insert
			// could reload this cursor and send another request.
			getSupportLoaderManager().destroyLoader(loader.getId());
		} else if (loader.getId() == 200) {
			if (data.moveToNext()) {
				lastedId = data.getInt(0);
			} else
				lastedId = null;
			// Loading older items passes refresh false, so the URL range becomes lastedId/5.
			lodeNews(false);
			getSupportLoaderManager().destroyLoader(loader.getId());
		} else if (loader.getId() == 500) {
			// The aggregate query returns a row even with no matches; its created value is then
			// null, and lodeNewsPraiseClick ignores it.
			if (data.moveToNext()) {
				lodeNewsPraiseClick(data.getString(0), data.getString(1));
			}
			getSupportLoaderManager().destroyLoader(loader.getId());
		} else {
			mNewsAdapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling from the end pages older news through loader 200. Pulling from the start, or any
		// other mode, repeats the newest-id lookup and the praise sync.
		switch (newsList.getCurrentMode()) {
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

	/**
	 * Called from initViews, so the header image is in place before the adapter is set in
	 * onCreate.
	 */
	public void addHeaderView() {
		ImageView imageView = new ImageView(getAppContext());
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.my_kg_header));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		newsList.getRefreshableView().addHeaderView(imageView);
	}

}
