/*
 * A RelativeLayout that inflates the timeline layout into itself and holds its ExpandableListView
 * and line view. Attach a TimeLineAdapter through setAdapter: it gives the adapter a
 * back-reference to this view. Through that reference, image taps reach the OnImageClickListener
 * stored here.
 */
package com.ixtalin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.ixtalin.model.TimeFrame;

import java.util.List;

public class TimeLineView extends RelativeLayout {
	private ExpandableListView expandableListView;
	private TimeLineAdapter adapter;
	private List<TimeFrame> lists;

	RelativeLayout rootLayout = null;
	private View view_line = null;

	public int getLineColor()
	{
		// Assumes the line's background is a ColorDrawable, which holds after setLineColor; any
		// other drawable type makes the cast throw.
		ColorDrawable drawable=(ColorDrawable)view_line.getBackground();
		return drawable.getColor();
	}

	public void setLineColor(int lineColor)
	{
		view_line.setBackgroundColor(lineColor);
	}

	private OnImageClickListener onImageClickListener;

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}
	public OnImageClickListener getOnImageClickListener() {
		return onImageClickListener;
	}

	public interface OnImageClickListener
	{
		 /**
		  * childpos is -1 when the tapped image belongs to a group row.
		  */
		 void OnImageClick(TimeLineAdapter adapter,int parentpos,int childpos);
	}

	public TimeLineView(Context context) {
		super(context);
		init();
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeLineView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Every constructor runs this. With attachToRoot true, inflate returns this view, so rootLayout
	 * is this view itself.
	 */
	private void init() {
		rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.timeline, this, true);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// A null group indicator hides the default expand arrow.
		expandableListView.setGroupIndicator(null);
		expandableListView.setSelection(0);
		view_line = findViewById(R.id.view_line);
	}

	/**
	 * 展开 or 收缩所有的子节点
	 */
	public void expandOrCollapseAll(boolean isexpand) {
		// Uses the adapter given to setAdapter; with none, the loop does nothing.
		int count = adapter == null ? 0 : adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			if(isexpand)
			expandableListView.expandGroup(i);
			else
				expandableListView.collapseGroup(i);
		}
	}

	public void setAdapter(TimeLineAdapter adapter)
	{
		this.adapter=adapter;
		// The back-reference must be set before any image is tapped, since the adapter's click
		// handler reads it.
		adapter.timeLineView=this;
		expandableListView.setAdapter(adapter);
	}
	public TimeLineAdapter getAdapter()
	{
		return (TimeLineAdapter) expandableListView.getExpandableListAdapter();
	}

}
