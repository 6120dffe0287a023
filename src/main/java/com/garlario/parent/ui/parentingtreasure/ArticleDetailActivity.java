/*
 * Shows one article read from the article content provider by the id passed as ARTICLEID. Loader 0
 * queries that row. onLoadFinished converts it, hands its title, text and picture to
 * ShareInfo.share together with the share button, and fills the title, date and text. The image
 * and video views hidden in initViews become visible only when the article has a non-empty picture
 * or video.
 */
package com.garlario.parent.ui.parentingtreasure;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.ArticleBean;
import com.garlario.parent.provider.convert.ArticleBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.ShareInfo;
import com.garlario.parent.utils.UIHelper;
import com.garlario.parent.widget.ImagesView;
import com.garlario.parent.widget.VideoPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends BaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	private TextView articleTitle;
	private TextView articleDate;
	private TextView articleDetail;
	private ImagesView ivimgs;
	private VideoPlayer vpVideo;
	private ImageButton btnShare;
	private int articleId;
	public static final String ARTICLEID = "article_id";
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_article_detail);
		super.customActionBar("文章详情页");
		super.showBackButton();

		// A missing extra yields 0, which onCreateLoader reports with a toast instead of querying.
		articleId = getIntent().getIntExtra(ARTICLEID, 0);
		getSupportLoaderManager().initLoader(0, null, this);

	}

	@Override
	protected void initViews() {
		articleTitle = (TextView) findViewById(R.id.kg_article_title);
		articleDate = (TextView) findViewById(R.id.kg_article_date);
		articleDetail = (TextView) findViewById(R.id.kg_article_detail);

		ivimgs = (ImagesView) findViewById(R.id.ivimg);
		vpVideo = (VideoPlayer) findViewById(R.id.vpVideo);

		btnShare = (ImageButton) findViewById(R.id.kg_article_share);
		ivimgs.setVisibility(View.GONE);
		vpVideo.setVisibility(View.GONE);

		btnShare.setClickable(true);
		btnShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The ShareInfo is read from the button's tag_first tag. btnShare is handed to
		// ShareInfo.share once the article loads; until then a tap does nothing.
		if (v == btnShare) {

			ShareInfo share = (ShareInfo) v.getTag(R.id.tag_first);
			if (share != null)
				share.share();
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// For id 0 this stays null and is returned as the loader, so no query runs.
		CursorLoader cursorLoader = null;
		if (articleId == 0)
			UIHelper.ToastMessage(getAppContext(), "文章id错误");
		else {
			String queryCriteria = "id = ?";
			String[] queryParams = new String[] { Integer.toString(articleId) };

			cursorLoader = new CursorLoader(this,
					ArticleBean.Article.CONTENT_URI, ArticleBean.ARTICLE_PROJECTION,
					queryCriteria, queryParams, null);
		}
		return cursorLoader;

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// get returns null for an empty cursor, in which case the screen keeps its initial empty
		// views.
		ArticleBean articleBean = get(data);
		if (null != articleBean) {
			ShareInfo.share(articleBean.getTitle(), articleBean.getDetail(),
					articleBean.getPicture(), "article", articleBean.getId()+"",
					articleDetail, ivimgs, btnShare);

			articleTitle.setText(articleBean.getTitle());

			try {
				// Parsing and re-formatting with the same pattern normalises a full timestamp. A
				// value without a time part fails this parse and is retried date-only below. If
				// both fail, the date text is left as it was.
				articleDate.setText(format.format(format.parse(articleBean
						.getDateTime())));
			} catch (ParseException e) {
				// fall back to a date-only format
				SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
				try {
					articleDate.setText(formatDay.format(formatDay
							.parse(articleBean.getDateTime())));
				} catch (ParseException e1) {

				}
			}
			articleDetail.setText(articleBean.getDetail());
			if (articleBean.getPicture() != null
					&& !articleBean.getPicture().equals("")) {
				ivimgs.setVisibility(View.VISIBLE);
				ivimgs.setUrls(articleBean.getPicture());
				// Uses the date text already set above, so it must run after the date formatting.
				ivimgs.setAllowClickImg(true, articleBean.getTitle(), articleDate.getText().toString());
			}
			if (articleBean.getVideo() != null
					&& !articleBean.getVideo().equals("")) {
				vpVideo.setVisibility(View.VISIBLE);
				vpVideo.setVideoUri(articleBean.getVideo());
				// Playback starts as soon as the article loads whenever a video is present.
				vpVideo.start();
			}
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * moveToFirst on an empty cursor leaves the count at 0, so the check returns null instead of
	 * converting a missing row.
	 */
	private ArticleBean get(Cursor cursor) {
		cursor.moveToFirst();
		ArticleBean articleBean = null;
		if (cursor.getPosition() >= 0 && cursor.getCount() != 0)
			articleBean = ArticleBeanConverter.getInstance().convertFromCursor(
					cursor);
		return articleBean;
	}
}
