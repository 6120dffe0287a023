/*
 * Shows the stars the logged student earned today, fetched in one request and shown both in a list
 * and in an icon grid. loadChildStar sends the request. PerformanceListener.onSuccess adds every
 * StarBean to both adapters, sets the count, encouragement and date texts, then stores the
 * performance in the local table. onComplete reveals the content layout, hides the loading text,
 * and fills in the device date when no server date was shown. A button opens
 * BabyStarTotalActivity.
 */
package com.garlario.parent.ui.mybaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.StarIconAdapter;
import com.garlario.parent.adapter.StarListAdapter;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.PerformanceBean;
import com.garlario.parent.bean.StarBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.provider.convert.PerformanceBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BabyStarActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView starPriseIcon;//喜悦表情

	private ListView starTodayList;//显示今天获得的星星的列表

	private GridView starTodayTotal; //显示今天获得的类型的宝宝星星

	private TextView starPriseTxt;

	private TextView loading;

	private TextView starDate;

	private TextView starTxt; //宝贝今日获得的宝贝星个数

	private Button starHistoryTotal;//历史积累的宝贝星


	private LinearLayout babyStarLayout;

	StarIconAdapter  mStarIconAdapter;
	StarListAdapter  mStarListAdapter;

	private List<StarBean> starBeans;

	private int starTotal = 0;
	
	private StudentBean studentBean;
	
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	private HashMap<String, String> starList = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_today);
		super.customActionBar("明星闪耀");
		super.showBackButton();
		starBeans = new ArrayList<StarBean>();
		// Both adapters receive the same StarBean objects in onSuccess, so the list and the grid
		// show the same stars.
		mStarListAdapter = new StarListAdapter(BabyStarActivity.this, R.layout.item_star);
		starTodayList.setAdapter(mStarListAdapter);
		mStarIconAdapter = new  StarIconAdapter (BabyStarActivity.this, R.layout.item_star);
		starTodayTotal.setAdapter(mStarIconAdapter);
		// This must be set before loadChildStar, which builds the URL from the student's id.
		studentBean = getAppContext().getLoggedStudent();
		loadChildStar();
	}

	@Override
	protected void initViews() {
		starDate = (TextView) findViewById(R.id.star_date);
		starTxt = (TextView) findViewById(R.id.star_txt);
		starTodayTotal = (GridView) findViewById(R.id.star_today_total);
		starTodayList =(ListView) findViewById(R.id.star_today_list);
		starPriseIcon = (ImageView) findViewById(R.id.star_prise_icon);
		starPriseTxt = (TextView) findViewById(R.id.star_prise_txt);
		starHistoryTotal = (Button) findViewById(R.id.star_history_total);
		babyStarLayout = (LinearLayout) findViewById(R.id.baby_star_layout);
		loading = (TextView) findViewById(R.id.loading);

		starHistoryTotal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent starIntent;
		switch (v.getId()){
			case R.id.star_history_total:
				starIntent = new Intent(BabyStarActivity.this, BabyStarTotalActivity.class);
				startActivity(starIntent);
				break;
		}
	}



	public void loadChildStar(){
		BeanRequest<PerformanceBean> request = new BeanRequest<PerformanceBean>("api/ChildrenDailyPerformances/child/"+studentBean.getId()+"/today", new PerformanceListener(this, true));

		AppContext.getInstance().addToRequestQueue(request);
	}

	private class PerformanceListener extends VolleyResponseAdapter<PerformanceBean> {
		boolean isRefresh = true;

		public PerformanceListener(BabyStarActivity activity,boolean refresh) {
			super(activity);
			isRefresh = refresh;

		}

		@Override
		public void onSuccess(PerformanceBean response) {
			// Items are appended, not replaced, so each successful call adds to what the adapters
			// already hold.
			for(StarBean starBean : response.getStarList()){
				mStarListAdapter.add(starBean);
				mStarIconAdapter.add(starBean);
			}

			// Example: three stars put 3 in the text; zero stars also switch the prise text to the
			// encouraging message below.
			starTxt.setText("宝贝今日获得"+response.getStarList().size()+"颗星");
			if(response.getStarList().size() == 0){
				starPriseTxt.setText("宝贝加油哦");
			}else{
				starPriseTxt.setText("你真棒！");
			}
			try {
				// Parsing and then formatting with the same yyyy-MM-dd pattern keeps only the day
				// part, since parse(String) ignores text after the pattern. On a ParseException
				// starDate stays empty and onComplete shows the device date.
				starDate.setText(format.format(format.parse(response.getDate())));
			} catch (ParseException e) {
			}

			// Writes this performance into the same content URI that BabySignHistoryActivity lists
			// from.
			new DataBulkInsertTask(BabyStarActivity.this, PerformanceBean.Performance.CONTENT_URI,
					PerformanceBeanConverter.getInstance().convertFromBean(response)).execute();		}
		@Override
		public void onFailure(String message) {
			super.onFailure(message);
		}

		@Override
		public void onComplete() {
			super.onComplete();
			// The device's date shows only when onSuccess has shown no server date.
			if (starDate.length() == 0)
				starDate.setText(format.format(new Date()));

			// Content stays hidden behind the loading text until onComplete runs.
			babyStarLayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	}


}
