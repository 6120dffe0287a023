/*
 * Fetches the logged-in child's timeline from the server and shows it in a TimeLineView as groups,
 * one per month. initViews wires the image-click listener and calls loadTimeLine. Its
 * TimeLineListener passes the reply to showInfos, which builds TimeFrame groups with one child
 * frame per entry. Tapping an image collects every image entry across all groups and opens
 * FullscreenNetworkImageActivity at the position of the tapped entry.
 */
package com.garlario.parent.ui.mybaby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.TimeLineBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;
import com.ixtalin.TimeLineAdapter;
import com.ixtalin.TimeLineView;
import com.ixtalin.model.TimeFrame;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 成长时间逆流 
 * 
 */
public class BabyTimeLineActivity  extends BaseFragmentActivity implements TimeLineView.OnImageClickListener {

	private StudentBean studentBean;
	private TimeLineView timeline;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before setContentView, so loadTimeLine has the student id whenever initViews
		// runs.
		studentBean = AppContext.getInstance().getLoggedStudent();
		setContentView(R.layout.baby_timeline);
		super.customActionBar("时间逆流");
		super.showBackButton();
	

	}
	
	@Override
	protected void initViews() {

		timeline = (TimeLineView) findViewById(R.id.timeline);
		timeline.setOnImageClickListener(this);
		loadTimeLine();		
	}
		
	private void showInfos(TimeLineBean[] response) {
		
		// Top-level frames, one per run of entries in the same month.
		List<TimeFrame> list=new ArrayList<TimeFrame>();
		List<TimeFrame> childlist=null;
		String date = null;
		String dateold = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat formatYM = new SimpleDateFormat("yyyy年MM月");
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
		for(int i=0;i<response.length;i++){
			TimeLineBean bean=response[i];
			try {
				date = formatYM.format(format.parse(bean.getDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A new group starts only when the month differs from the previous entry, so grouping
			// follows the server's order: entries in months A, B, A give three groups.
			if(dateold==null||!date.equals(dateold))
			{
				// childlist stays pointed at the newest group, so later entries of the same month
				// are added to it.
				childlist=new ArrayList<TimeFrame>();
				TimeFrame frame=new TimeFrame();
				frame.setDate(date);
				// Group headers use 20f centered dates; child frames use 14f dates, 16f titles and
				// 15f text.
				frame.setDateSize(20f);
				frame.setDateGravity(Gravity.CENTER);
				frame.setChildTimeFrame(childlist);
				list.add(frame);
			}
			dateold = date;
			TimeFrame framechild=new TimeFrame();
			try {
				framechild.setDate(formatYMD.format(format.parse(bean.getDate())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			framechild.setDateSize(14f);
			framechild.setTitleSize(16f);
			framechild.setTextSize(15f);
			framechild.setTitle(bean.getHead());
			framechild.setText(bean.getText());
			// The thumbnail URL is derived from the full one, and the full URL is kept for the
			// fullscreen viewer.
			framechild.setImageSmallUrl(changesmallurl(bean.getImageurl()));
			framechild.setImageUrl(bean.getImageurl());
			childlist.add(framechild);
		}		
		// Each call builds a new adapter that replaces any earlier one.
		final TimeLineAdapter adapter=new TimeLineAdapter(this, list);
		timeline.setAdapter(adapter);
	
	}

	/**
	 * Inserts "_small" before the extension, e.g. "a/b/photo.jpg" becomes "a/b/photo_small.jpg",
	 * or appends it to a name without one. Empty or null input is returned unchanged.
	 */
	private String changesmallurl(String url) {
		if (!TextUtils.isEmpty(url)) {
			File f = new File(url);
			String name = f.getName();
			// Only the last path segment is inspected, so a dot in a folder name does not count:
			// a.b/photo becomes a.b/photo_small.
			String ex = name.substring(name.lastIndexOf(".") + 1);
			url = !name.contains(".") ? url + "_small" : url.substring(0, url.length() - ex.length() - 1)
					+ "_small." + ex;
		}
		return url;
	}

	/**
	 * 加载成长时间逆流数据
	 */
	public void loadTimeLine() {
		PageBeanRequest<TimeLineBean[]> request = new PageBeanRequest<TimeLineBean[]>(
				"api/TimeLine/child/" + studentBean.getId(), new TimeLineListener(this, true));
		AppContext.getInstance().addToRequestQueue(request);
	}

	
	//响应图片点击事件，新打开一个查看大图的activity
	@Override
	public void OnImageClick(TimeLineAdapter adapter, int parentPosition,
			int position) {
		ArrayList<PhotoBean> photoBeans = new ArrayList<PhotoBean>();
		int curposition = 0;
		// Walks groups and children in display order and skips frames without an image URL.
		for(int i=0;i<adapter.getGroupCount();i++)
		{
			for(int o = 0;o<adapter.getChildrenCount(i);o++){
				if(i==parentPosition&&o==position)
					curposition = photoBeans.size();
				TimeFrame tf = (TimeFrame)adapter.getChild(i, o);
				if(!TextUtils.isEmpty(tf.getImageUrl()))
				{
					PhotoBean pb = new PhotoBean();
					pb.setDescription(tf.getTitle());
					pb.setDate(tf.getDate());
					pb.setUrl(tf.getImageUrl());
					photoBeans.add(pb);
				}
			}
		}
		
		
        Intent fullImageIntent = new Intent(this, FullscreenNetworkImageActivity.class);
        // The viewer receives the whole list and a start index rather than a single photo.
        fullImageIntent.putExtra("photo", photoBeans);
        fullImageIntent.putExtra("position", curposition);
        fullImageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(fullImageIntent);
	}

	/**
	 * 处理成长时间逆流响应数据
	 * 
	 */
	private class TimeLineListener extends
			VolleyResponseAdapter<TimeLineBean[]> {

		boolean isRefresh = true;

		public TimeLineListener(Activity activity, boolean refresh) {
			super(activity);
			isRefresh = refresh;
		}

		@Override
		public void onSuccess(TimeLineBean[] response) {		

				//重新加载数据
				showInfos(response);			
		}

		@Override
		public void onFailure(String message) {
			super.onFailure(message);
		}

		@Override
		public void onComplete() {
			super.onComplete();

		}

	}

}
