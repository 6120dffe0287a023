/*
 * Shows the logged student's star counts for the current semester together with a grand total.
 * lodeChildStar sends one request. SemesterStarListener.onSuccess copies each count onto its
 * StarBean, sums the counts into starTotal, shows the sum and hands it to the adapter before
 * adding the stars. On failure a toast appears and the loadData hint stays visible.
 */
package com.garlario.parent.ui.mybaby;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.StarListHistoryAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.StarBean;
import com.garlario.parent.bean.StarWithCountBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BabyStarTotalActivity extends BaseFragmentActivity implements View.OnClickListener {


	private ListView starTotalList;//积累，历史

	StarListHistoryAdapter  mStarListAdapter;
	private List<StarBean> starBeans;
	private StudentBean studentBean;
	private TextView totalStar;//宝贝总共获得的积累的星星个数
	private TextView loadData;//数据加载成功不成功,提示

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


	private int starTotal = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_total);
		studentBean = getAppContext().getLoggedStudent();
		// The title is the student's name, so studentBean has to be read before this call.
		super.customActionBar(studentBean.getName());
		super.showBackButton();
		starBeans = new ArrayList<StarBean>();
		mStarListAdapter = new StarListHistoryAdapter  (BabyStarTotalActivity.this, R.layout.item_star);
		starTotalList.setAdapter(mStarListAdapter);
		lodeChildStar();
	}


	public void lodeChildStar(){
		PageBeanRequest<StarWithCountBean[]> request = new PageBeanRequest<StarWithCountBean[]>("api/ChildrenDailyPerformances/CurrentSemesterStar/child/"+studentBean.getId(), new SemesterStarListener(this, true));
		AppContext.getInstance().addToRequestQueue(request);
	}


	@Override
	protected void initViews() {
		starTotalList = (ListView) findViewById(R.id.star_today_list);
		totalStar = (TextView) findViewById(R.id.total_star_num);
		loadData = (TextView) findViewById(R.id.load_date);
	}

	@Override
	public void onClick(View v) {
	}

	private class SemesterStarListener extends VolleyResponseAdapter<StarWithCountBean[]> {
		boolean isRefresh = true;

		public SemesterStarListener(BabyStarTotalActivity activity,boolean refresh) {
			super(activity);
			isRefresh = refresh;
		}

		@Override
		public void onSuccess(StarWithCountBean[] response) {

			loadData.setVisibility(View.GONE);
			// starTotal starts at 0 and grows by each count; counts 3 and 5 make the text 8. An
			// empty array gives 0 and an empty list, with the hint still hidden.
			for(StarWithCountBean starWithCountBean : response){
				StarBean starBean = starWithCountBean.getStar();
				starBean.setCount(starWithCountBean.getCount());
				starTotal = starTotal + starWithCountBean.getCount();
			}
			totalStar.setText(starTotal+"");

			// The total reaches the adapter before any star is added, so it is set before any row
			// exists.
			mStarListAdapter.setTotalStarsNum(starTotal);
			// This second pass adds the same StarBean objects whose counts were set in the first
			// loop.
			for(StarWithCountBean starWithCountBean : response){
				 StarBean starBean = starWithCountBean.getStar();
				 mStarListAdapter.add(starBean);
			}
		}
		@Override
		public void onFailure(String message) {
			super.onFailure(message);
			UIHelper.ToastMessage(BabyStarTotalActivity.this.getAppContext(),"获取数据失败");
		}
	}
}
