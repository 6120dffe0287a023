/*
 * Shows today's teacher comment for the logged student with its date, and links to
 * BabyTeacherPraiseHistoryActivity. loadChildPerformance requests today's performance. On success
 * the date is normalised to yyyy-MM-dd, a missing or empty praise is replaced by a fixed message,
 * and the performance is bulk-inserted into the local table. On failure the device's date and the
 * same fixed message are shown instead.
 */
package com.garlario.parent.ui.mybaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.PriseListAdapter;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.PerformanceBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.provider.convert.PerformanceBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BabyTeacherPraiseActivity extends BaseFragmentActivity implements View.OnClickListener {



	private StudentBean studentBean;
	private TextView praiseTodayDate;//老师评价显示的时间
	private TextView praiseTodayText;//老师评价表现的内容
	//点滴记录
	PriseListAdapter mPriseListAdapter;
	private ListView newsList;

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prise_today);
		super.customActionBar("点滴记录");
		super.showBackButton();
		studentBean = getAppContext().getLoggedStudent();
		loadChildPerformance();
	}

	@Override
	protected void initViews() {
		praiseTodayDate = (TextView) findViewById(R.id.prise_date);
		praiseTodayText = (TextView) findViewById(R.id.prise_content);
		// The button is kept only as a local, since onClick tells views apart by id.
		Button priseHistory = (Button) findViewById(R.id.prise_history);
		priseHistory.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent itent;
		switch (v.getId()){
			case R.id.prise_history:
				itent = new Intent(BabyTeacherPraiseActivity.this, BabyTeacherPraiseHistoryActivity.class);
				startActivity(itent);
				break;
		}
	}

	public void loadChildPerformance(){
		BeanRequest<PerformanceBean> request = new BeanRequest<PerformanceBean>("api/ChildrenDailyPerformances/child/"+studentBean.getId()+"/today", new PerformanceListener(this, true));
		AppContext.getInstance().addToRequestQueue(request);
	}

	private class PerformanceListener extends VolleyResponseAdapter<PerformanceBean> {
		boolean isRefresh = true;

		public PerformanceListener(BabyTeacherPraiseActivity activity, boolean refresh) {
			super(activity);
			isRefresh = refresh;

		}

		@Override
		public void onSuccess(PerformanceBean response) {
			// A null response changes nothing, so both text views keep whatever the layout gave
			// them.
			if(response != null){
				try {
					// The parse-then-format round trip keeps only the day part. If parsing fails,
					// the date view keeps its earlier text, because this path has no device-date
					// fallback.
					praiseTodayDate.setText(format.format(format.parse(response.getDate())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Null and empty praise are treated alike, and both get the busy-teacher message.
				if(response.getPraise() == null || "".equals(response.getPraise())){
					praiseTodayText.setText("老师今天很忙,还没有评价哦");

				}else{
					praiseTodayText.setText(response.getPraise());
				}
				new DataBulkInsertTask(BabyTeacherPraiseActivity.this, PerformanceBean.Performance.CONTENT_URI,
						PerformanceBeanConverter.getInstance().convertFromBean(response)).execute();
			}
		}
		@Override
		public void onFailure(String message) {
			super.onFailure(message);

			// With no server answer, the device's current day is shown as the date.
			praiseTodayDate.setText(format.format(new Date()));
			praiseTodayText.setText("老师今天很忙,还没有评价哦");
		}
	}
}
