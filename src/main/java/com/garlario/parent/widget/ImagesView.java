/*
 * setUrls rebuilds the children from the list and keeps the trimmed URLs in mUrls in child order.
 * setAllowClickImg walks those children, so call it after setUrls and again after each later
 * setUrls, whose new views carry no listener. A tap sends the whole list and the tapped index to
 * FullscreenNetworkImageActivity.
 */
package com.garlario.parent.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppContext;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;

import java.util.ArrayList;

/**
 * A column of pictures loaded with the app's image loader, one for each URL of a comma-separated
 * list.
 */
public class ImagesView extends LinearLayout {

	/**
	 * Index i matches child i, which lets a tap pass its position.
	 */
	private final ArrayList<String> mUrls = new ArrayList<String>();

	public ImagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setUrls(String urls) {
		removeAllViews();
		mUrls.clear();
		// 200dp in pixels: 400 on a density-2 screen.
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		for (String url : urls.split(",")) {
			// Blank entries are skipped: "a,,b" gives two pictures.
			if (url.trim().length() == 0) {
				continue;
			}
			NetworkImageView image = new NetworkImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageUrl(url.trim(), AppContext.getInstance().getDiskCacheImageLoader());
			mUrls.add(url.trim());
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}
	}

	/**
	 * When allowed, tapping a picture opens the full-screen viewer on it, over all the pictures,
	 * each described by the title and the date.
	 */
	public void setAllowClickImg(boolean allow, final String title, final String date) {
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(!allow ? null : new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Built at tap time from the current mUrls.
					ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
					for (String url : mUrls) {
						PhotoBean photo = new PhotoBean();
						photo.setUrl(url);
						photo.setDescription(title);
						photo.setDate(date);
						photos.add(photo);
					}
					Intent intent = new Intent(getContext(), FullscreenNetworkImageActivity.class);
					intent.putExtra(FullscreenNetworkImageActivity.EXTRA_PHOTO, photos);
					intent.putExtra(FullscreenNetworkImageActivity.EXTRA_POSITION, position);
					getContext().startActivity(intent);
				}
			});
			// setOnClickListener itself makes a view clickable; this call turns clicks back off
			// when they are not allowed.
			getChildAt(i).setClickable(allow);
		}
	}
}
