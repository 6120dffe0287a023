/*
 * Shows one news item from the local provider, chosen by the NEWSID int extra, and records reads
 * and praises on the server. A single loader fetches the row for that id and the logged student.
 * When it finishes, the row becomes newsBean, the views and share button are filled, and a read
 * (clickOrpraise/1) is sent. Tapping praise updates newsBean in place, redraws the praise line and
 * sends clickOrpraise/0. Each successful PUT writes the bean back into the provider through
 * DataBulkInsertTask.
 */
package com.garlario.parent.ui.mykg;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.NewsBean;
import com.garlario.parent.provider.convert.NewsBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.ShareInfo;
import com.garlario.parent.utils.UIHelper;
import com.garlario.parent.widget.ImagesView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 新闻内容界面
 * 
 * 
 */
public class KgNewsDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	private TextView newsTitle;
	private TextView newsDate;
	private TextView newsDetail;// 新闻正文
	private TextView newsAuthor;
	private TextView newsPraiseName;
	private ImageButton btnShare;

	private ImagesView ivimgs;
	private NetworkImageView newsImage;
	/**
	 * Intent extra key for the news id; a missing extra gives 0, which onCreateLoader treats as
	 * invalid.
	 */
	public static final String NEWSID = "news_id";
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private int newsId;
	private ImageView praisebtn;
	private NewsBean newsBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_news_detail);
		super.customActionBar("信息详情");
		super.showBackButton();
		newsId = getIntent().getIntExtra(NEWSID, 0);
		getSupportLoaderManager().initLoader(0, null, this);
		newsBean = null;
	}

	@Override
	protected void initViews() {
		newsTitle = (TextView) findViewById(R.id.kg_news_title);
		newsDate = (TextView) findViewById(R.id.kg_news_date);
		newsDetail = (TextView) findViewById(R.id.kg_news_detail);
		btnShare = (ImageButton) findViewById(R.id.kg_news_share);
		newsAuthor = (TextView) findViewById(R.id.news_author);
		ivimgs = (ImagesView) findViewById(R.id.ivimgs);
		newsPraiseName = (TextView) findViewById(R.id.kg_news_praisename);
		praisebtn = (ImageView) findViewById(R.id.kg_news_praisebtn);
		praisebtn.setOnClickListener(this);
		// Praise starts disabled because onClick dereferences newsBean; showclickPraise enables it
		// once a row is loaded and not yet praised.
		praisebtn.setClickable(false);
		btnShare.setClickable(true);
		btnShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The bean and the view are updated locally before the PUT is sent. The student's name is
		// appended to any existing names after a "、" separator, or becomes the whole list when
		// none exist.
		if (v == praisebtn) {
			v.setClickable(false);
			((ImageView) v).setImageResource(R.drawable.praiseyes);
			newsBean.setIsMyPraise(true);
			newsBean.setPraiseCount(newsBean.getPraiseCount() + 1);
			if (newsBean.getPraiseName().length() > 0) {
				newsBean.setPraiseName(newsBean.getPraiseName() + "、"
						+ AppContext.getInstance().getLoggedStudent().getName());
			} else {
				newsBean.setPraiseName(AppContext.getInstance()
						.getLoggedStudent().getName());
			}
			showclickPraise(newsBean);
			priase(newsBean);
		} else if (v == btnShare) {
			// Reads the ShareInfo stored on the button under R.id.tag_first once the news loads;
			// until then a tap does nothing.
			ShareInfo share = (ShareInfo) v.getTag(R.id.tag_first);
			if (share != null)
				share.share();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		// With id 0 a toast is shown, and null is returned instead of a loader.
		if (newsId == 0)
			UIHelper.ToastMessage(getAppContext(), "新闻id错误");
		else {
			String queryCriteria = "id = ? and loggedid=?";
			String[] queryParams = new String[] {
					Integer.toString(newsId),
					AppContext.getInstance().getLoggedStudent().getId() + "" };
			loader = new CursorLoader(this, NewsBean.News.CONTENT_URI,
					NewsBean.NEWS_PROJECTION, queryCriteria, queryParams, null);
		}
		return loader;
	}

	public void showclickPraise(NewsBean newsBean) {
		// An already-praised item shows the filled icon and cannot be tapped again. A count of 0
		// hides the name line; for example, a count of 2 with names A、B shows "2人觉得很赞:A、B" after
		// the leading spaces.
		praisebtn
				.setImageResource(newsBean.getIsMyPraise() ? R.drawable.praiseyes
						: R.drawable.praiseno);
		if (newsBean.getIsMyPraise()) {
			praisebtn.setClickable(false);
		} else
			praisebtn.setClickable(true);
		if (newsBean.getPraiseCount() == 0) {
			newsPraiseName.setVisibility(View.GONE);
		} else {
			newsPraiseName.setVisibility(View.VISIBLE);
			newsPraiseName.setText("         " + newsBean.getPraiseCount()
					+ "人觉得很赞:" + newsBean.getPraiseName());
		}
	}

	public void priase(final NewsBean news) {
		// clickOrpraise/0 records a praise; the already-updated bean is written to the provider
		// only after the server accepts it.
		BeanRequest<String> praiseRequest = new BeanRequest<String>(
				"api/News/NewsPraiseClick/News/" + news.getId()
						+ "/guardian/"
						+ AppContext.getInstance().getLoggedUser().getId()
						+ "/children/"
						+ AppContext.getInstance().getLoggedStudent().getId()
						+ "/clickOrpraise/0",
				new VolleyResponseAdapter<String>(this) {
					@Override
					public void onSuccess(String response) {
						new DataBulkInsertTask(KgNewsDetailActivity.this,
								NewsBean.News.CONTENT_URI,
								NewsBeanConverter.getInstance()
										.convertFromBeans(new NewsBean[] { news }))
								.execute();
					}

					@Override
					public void onFailure(String message) {
						super.onFailure(message);
					}
				}, Request.Method.PUT);
		AppContext.getInstance().addToRequestQueue(praiseRequest);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		final NewsBean newsBean = get(data);
		this.newsBean = newsBean;
		if (newsBean != null) {
			ShareInfo.share(newsBean.getTitle(), newsBean.getDetail(),
					newsBean.getPicture(), "news", newsBean.getId() + "",
					newsDetail, ivimgs, btnShare);
			// A read is sent every time the loader delivers a row; its provider write happens only
			// while the stored click count is 0.
			read(newsBean);
			newsTitle.setText(newsBean.getTitle());
			// The timestamp is shown as yyyy-MM-dd HH:mm:ss. If that parse fails, the date-only
			// pattern is tried; if both fail, the date text is left as it was.
			try {
				newsDate.setText(format.format(format.parse(newsBean
						.getTimeStamp())));
			} catch (ParseException e) {
				SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
				try {
					newsDate.setText(formatDay.format(formatDay.parse(newsBean
							.getTimeStamp())));
				} catch (ParseException e1) {
				}
			}
			newsDetail.setText(newsBean.getDetail());
			newsAuthor.setText("来源 ：" + newsBean.getSourceName());
			showclickPraise(newsBean);
			if (newsBean.getPicture() != null
					&& !newsBean.getPicture().equals("")) {
				ivimgs.setUrls(newsBean.getPicture());
				// The image viewer's date uses the same two-step parse and stays empty when both
				// fail.
				String date = "";
				try {
					date = format.format(format.parse(newsBean.getTimeStamp()));
				} catch (ParseException e) {
					SimpleDateFormat formatDay = new SimpleDateFormat(
							"yyyy-MM-dd");
					try {
						date = formatDay.format(formatDay.parse(newsBean
								.getTimeStamp()));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				ivimgs.setAllowClickImg(true, newsBean.getTitle(), date);
			} else {
				ivimgs.setVisibility(View.GONE);
			}

		}
	}

	public void read(final NewsBean news) {
		BeanRequest<String> readRequest = new BeanRequest<String>(
				"api/News/NewsPraiseClick/News/" + news.getId()
						+ "/guardian/"
						+ AppContext.getInstance().getLoggedUser().getId()
						+ "/children/"
						+ AppContext.getInstance().getLoggedStudent().getId()
						+ "/clickOrpraise/1",
				new VolleyResponseAdapter<String>(this) {
					@Override
					public void onSuccess(String response) {
						// Only a first read raises the count to 1 and stores the bean; later reads
						// send the PUT without touching the provider.
						if (news.getClickCount() == 0) {
							news.setClickCount(1);
							new DataBulkInsertTask(KgNewsDetailActivity.this,
									NewsBean.News.CONTENT_URI,
									NewsBeanConverter.getInstance()
											.convertFromBeans(
													new NewsBean[] { news }))
									.execute();
						}
					}

					@Override
					public void onFailure(String message) {
						super.onFailure(message);
					}
				}, Request.Method.PUT);
		AppContext.getInstance().addToRequestQueue(readRequest);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	private NewsBean get(Cursor cursor) {
		cursor.moveToFirst();
		return cursor.getPosition() < 0 ? null : NewsBeanConverter
				.getInstance().convertFromCursor(cursor);
	}
}
