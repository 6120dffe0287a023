/*
 * Lists education articles of one category, 1, 2 or 3 from the intent, for the logged student's
 * kindergarten. Loader 0 reads stored articles of that category from the article content provider,
 * newest first. loadArticles asks the server for the same category and bulk-inserts any non-empty
 * reply into that content URI. The action bar title and the header image both follow categoryId.
 */
package com.garlario.parent.ui.parentingtreasure;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.ArticleAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.ArticleBean;
import com.garlario.parent.bean.NewsTypeBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.ArticleBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.widget.NonScrollableListView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 家教智慧、亲子空间、课程资源页面
 */
public class ArticleActivity extends BaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	private NonScrollableListView articleList;
	private ImageView headerImage;
	ActionBar actionBar;
	private UserBean userBean;
	private StudentBean studentBean;
	/**
	 * This field is not read or written in the code shown.
	 */
	private HashMap<String, String> tabList = new HashMap<String, String>();
    ArticleAdapter articleAdapter;
	public static final String CATEGORYID = "category_id";
	/**
	 * Defaults to 1 when the intent carries no CATEGORYID extra.
	 */
	private int categoryId = 1;
	public int mNewsTypeId = 1;
	List<NewsTypeBean> newsTypeBeans;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before the layout is set; initViews picks the header image from this value.
		categoryId = getIntent().getIntExtra(CATEGORYID, 1);
		setContentView(R.layout.article_list);

        // Values other than 1, 2 or 3 leave the action bar title unset.
        if(categoryId==1){
            customActionBar("家教智慧");
        }else if(categoryId==2){
            customActionBar("亲子空间");
        }else if(categoryId==3){
            customActionBar("课程资源");
        }
		super.showBackButton();


		userBean = getAppContext().getLoggedUser(getAppContext());
		studentBean = getAppContext().getLoggedStudent();
        articleAdapter = new ArticleAdapter(ArticleActivity.this,null);
        articleList.setAdapter(articleAdapter);
		// The stored-rows loader starts first, so any cached articles can show before the network
		// reply arrives.
		getSupportLoaderManager().initLoader(0, null, this);
		// Needs both the logged user (for the token) and the logged student (for the kindergarten
		// ID); a null student fails here.
		loadArticles();

	}

	@Override
	protected void initViews() {

		articleList = (NonScrollableListView) findViewById(R.id.kg_article_list);
        headerImage =(ImageView)findViewById(R.id.header_image);
        if(categoryId==1){
            headerImage.setImageDrawable(getResources().getDrawable(R.drawable.treasure_1));
        }
        if(categoryId==2){
            headerImage.setImageDrawable(getResources().getDrawable(R.drawable.treasure_2));
        }
        if(categoryId==3){
            headerImage.setImageDrawable(getResources().getDrawable(R.drawable.treasure_3));
        }

	}

	public void loadArticles() {
		// For kinderId 5 and category 2 the path is "api/EducationArticles/kinder/5/category/2".
		PageBeanRequest<ArticleBean[]> request = new PageBeanRequest<ArticleBean[]>(
                "api/EducationArticles/kinder/" + studentBean.getKinderId()+"/category/"+categoryId,
				new ArticlesListener(ArticleActivity.this, true));
                // The access token is sent as a request parameter named Authorization.
                request.addParam("Authorization", userBean.getAccess_token());
		AppContext.getInstance().addToRequestQueue(request);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String queryCriteria = "category_id = ?";
        String[] queryParams = new String[]{Integer
                .toString(categoryId)};

        // Sorted by date_time descending, with id breaking ties so rows with equal times keep a
        // stable order.
        return new CursorLoader(getAppContext(),
                ArticleBean.Article.CONTENT_URI,
                ArticleBean.ARTICLE_PROJECTION, queryCriteria, queryParams,
                "date_time desc,id");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result is not swapped in, so the adapter keeps whatever cursor it already has
        // instead of blanking the list.
        if(data.getCount()!=0)
		    articleAdapter.swapCursor(data);


	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Stores the server reply locally; the list is filled only through loader 0, not directly from
	 * the response.
	 */
	private class ArticlesListener extends
			VolleyResponseAdapter<ArticleBean[]> {
		boolean isRefresh = true;

		public ArticlesListener(ArticleActivity articleActivity,
				boolean refresh) {
			super(articleActivity);
			isRefresh = refresh;
		}

		@Override
		public void onSuccess(ArticleBean[] response) {
            // Empty replies skip the insert task entirely.
            if(response.length!=0){
                new DataBulkInsertTask(ArticleActivity.this,
                        ArticleBean.Article.CONTENT_URI,
                        ArticleBeanConverter.getInstance()
                                .convertFromBeans(response)).execute();
            }



		}

		@Override
		public void onFailure(String message) {
			super.onFailure(message);
		}

	}
}
