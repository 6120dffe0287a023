/*
 * Adapts a list of TimeFrame entries to an ExpandableListView: each TimeFrame is a group, and its
 * getChildTimeFrame list supplies the children. setValue draws group and child rows alike into the
 * timeline_item layout, keeping a view holder in each view's tag. Each style value comes from the
 * item first, then the adapter-wide setter value, then a fixed default. Image taps go through the
 * owning TimeLineView's listener, which TimeLineView.setAdapter wires up, and group rows also get
 * a 15dp bottom margin on item_surface.
 */
package com.ixtalin;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalin.model.TimeFrame;

import java.util.List;

public class TimeLineAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private List<TimeFrame> timeFrames;
	TimeLineView timeLineView;
	/**
	 * Adapter-wide colour strings, used when a TimeFrame's own colour is null. They go to
	 * Color.parseColor, so they must be in a form it accepts, such as "#RRGGBB".
	 */
	private String dateColor;
	public Float getDateSize() {
		return dateSize;
	}

	public Float getTitleSize() {
		return titleSize;
	}

	public Float getTextSize() {
		return textSize;
	}

	public String getDateFont() {
		return dateFont;
	}

	public String getTextFont() {
		return textFont;
	}

	public String getTitleFont() {
		return titleFont;
	}

	public void setDateFont(String dateFont) {
		this.dateFont = dateFont;
	}

	public void setDateSize(Float dateSize) {
		this.dateSize = dateSize;
	}

	public void setTextFont(String textFont) {
		this.textFont = textFont;
	}

	public void setTextSize(Float textSize) {
		this.textSize = textSize;
	}

	public void setTitleFont(String titleFont) {
		this.titleFont = titleFont;
	}

	public void setTitleSize(Float titleSize) {
		this.titleSize = titleSize;
	}

	private String titleColor;
	private String textColor;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Adapter-wide text sizes in dip. They are the middle tier between a TimeFrame's own size and
	 * the fixed defaults: title 17, date 20, text 15.
	 */
	private Float dateSize;
	private Float titleSize;
	private Float textSize;
	private String dateFont;
	private String textFont;
	private String titleFont;

	private String imageUrl;

	public String getDateColor() {
		return dateColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setDateColor(String dateColor) {
		this.dateColor = dateColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	/**
	 * group_list is stored as given, so later edits to that list change what the adapter reports.
	 */
	public TimeLineAdapter(Context context, List<TimeFrame> group_list) {
		super();
		this.context = context;
		this.timeFrames = group_list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return timeFrames.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A TimeFrame with a null child list has zero children instead of throwing.
		return timeFrames.get(groupPosition).getChildTimeFrame() == null ? 0
				: timeFrames.get(groupPosition).getChildTimeFrame().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return timeFrames.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return timeFrames.get(groupPosition).getChildTimeFrame()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Holds the views of one inflated timeline_item. It is stored in the view's tag so that
	 * recycled rows skip the findViewById calls.
	 */
	private class TimeLineViewHolder {
		public TextView Title;
		public TextView Date;
		public TextView Text;
		public NetworkImageView Image;
		public ImageView iv_star;
		public ImageView iv_trash;
	}

	/**
	 * Serves both group and child rows: parentPosition is the group index, and position is the
	 * child index or -1 for a group row. Both are captured for the image click callback.
	 */
	private View setValue(View convertView, final TimeFrame timeFrame,
			 final int parentPosition, final int position) {
		TimeLineViewHolder viewHolder;
		// A recycled view already carries its holder in its tag; a new view is inflated and tagged
		// once.
		if (convertView != null) {
			viewHolder = (TimeLineViewHolder) convertView.getTag();
		} else {
			viewHolder = new TimeLineViewHolder();
			convertView = inflater.inflate(R.layout.timeline_item, null);
			// 获取组件对象

			viewHolder.Title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.Date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.Text = (TextView) convertView.findViewById(R.id.tv_text);
			viewHolder.Image = (NetworkImageView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.iv_star = (ImageView) convertView
					.findViewById(R.id.star);
			viewHolder.iv_trash = (ImageView) convertView
					.findViewById(R.id.trash);
			convertView.setTag(viewHolder);
		}

		// With a null timeFrame nothing is bound, and the view keeps whatever it last showed.
		if (timeFrame != null) {
			
			// Each text field is shown only when non-empty and is otherwise set to GONE. Both
			// states must be set because the view may be recycled from a row that showed the
			// field.
			if(timeFrame.getTitle()!=null &&!timeFrame.getTitle().equals(""))
			{
				viewHolder.Title.setVisibility(View.VISIBLE);
				// Example of the three tiers in defaultValue: with no title colour on the item or
				// the adapter, the colour is "#4E5558". An adapter colour "#FF0000" beats that
				// default but loses to the item's own colour.
				viewHolder.Title.setTextColor(Color.parseColor((String)defaultValue(timeFrame.getTitleColor(),getTitleColor(),"#4E5558")));
				viewHolder.Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(Float)defaultValue(timeFrame.getTitleSize(),getTitleSize(),17f));
				viewHolder.Title.setText(timeFrame.getTitle());
				viewHolder.Title.setGravity(Gravity.RIGHT);
				// Gravity is the item's value or LEFT; this call replaces the RIGHT set on the
				// line above.
				viewHolder.Title.setGravity((Integer)defaultValue(timeFrame.getTitleGravity(),Gravity.LEFT,Gravity.LEFT));
			}
			else
			{
				viewHolder.Title.setVisibility(View.GONE);
			}
			if(timeFrame.getDate()!=null &&!timeFrame.getDate().equals(""))
			{
				viewHolder.Date.setVisibility(View.VISIBLE);
				viewHolder.Date.setTextColor(Color.parseColor((String)defaultValue(timeFrame.getDateColor(),getDateColor(),"#167F78")));
				viewHolder.Date.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(Float)defaultValue(timeFrame.getDateSize(),getDateSize(),20f));
				viewHolder.Date.setText(timeFrame.getDate());
				viewHolder.Date.setGravity((Integer)defaultValue(timeFrame.getDateGravity(),Gravity.LEFT,Gravity.LEFT));
			}
			else
			{
				viewHolder.Date.setVisibility(View.GONE);
			}
			if(timeFrame.getText()!=null &&!timeFrame.getText().equals(""))
			{
				viewHolder.Text.setVisibility(View.VISIBLE);
				viewHolder.Text.setTextColor(Color.parseColor((String)defaultValue(timeFrame.getTextColor(),getTextColor(),"#000000")));
				viewHolder.Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(Float)defaultValue(timeFrame.getTextSize(),getTextSize(),15f));
				viewHolder.Text.setText(timeFrame.getText());
				viewHolder.Text.setGravity((Integer)defaultValue(timeFrame.getTextGravity(),Gravity.LEFT,Gravity.LEFT));
			}
			else
			{
				viewHolder.Text.setVisibility(View.GONE);
			}
			// The image shows only when a small url exists; the full url and the disk-cache loader
			// are passed along with it.
			if (timeFrame.getImageSmallUrl() != null && !timeFrame.getImageSmallUrl().equals("")) {
				viewHolder.Image.setVisibility(View.VISIBLE);
				viewHolder.Image.setImageUrl(timeFrame.getImageSmallUrl(), timeFrame.getImageUrl(),BitmapLruCache.getDiskCacheImageLoader(context));
				viewHolder.Image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// timeLineView is read at tap time and is set by TimeLineView.setAdapter.
						// Example: tapping the image on group 2's own row reports (2, -1), and on
						// its child 0 reports (2, 0).
						if(timeLineView.getOnImageClickListener()!=null)
						{
							// 图片点击接口回调
							timeLineView.getOnImageClickListener().OnImageClick(TimeLineAdapter.this,parentPosition,position);

						}
					}
				});
			}
			else {
				viewHolder.Image.setVisibility(View.GONE);
			}
			// Star and trash taps only show a short toast.
			viewHolder.iv_star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toast("click star");
				}
			});
			viewHolder.iv_trash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toast("click trash");
				}
			});
		}

		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TimeFrame timeFrame = (TimeFrame) getGroup(groupPosition);
		// Group rows pass -1 as the child position.
		View view = setValue(convertView, timeFrame, groupPosition, -1);

		// New params have zero margins, so only the bottom one is set to 15dp, which is 30 px at
		// density 2.0.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,dip2px(context,15f));
		view.findViewById(R.id.item_surface)
				.setLayoutParams(lp);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TimeFrame timeFrame = (TimeFrame) getChild(groupPosition, childPosition);
		return setValue(convertView, timeFrame, groupPosition, childPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private void toast(String msg) {
		Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns obj if it is non-null, else objParent if non-null, else defaultValue. Callers cast
	 * the result, so all three must share a type (String, Float or Integer).
	 */
	private Object defaultValue(Object obj, Object objParent, Object defaultValue)
	{
		if (obj == null)
		{
			if (objParent != null)
			{
				obj = objParent;
			}
			else
			{
				obj = defaultValue;
			}
		}
		return obj;
	}
	/**
	 * 根据手机的分辨率 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel for non-negative values: 15dp
		// at density 1.5 gives 22.5 + 0.5, which is 23 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 45 px at density 1.5 gives 30 + 0.5, which truncates to 30
		// dp.
		return (int) (pxValue / scale + 0.5f);
	}

}
