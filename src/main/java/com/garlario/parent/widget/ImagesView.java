package com.garlario.parent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppContext;

/**
 * A column of pictures loaded with the app's image loader, one for each URL of a comma-separated
 * list.
 */
public class ImagesView extends LinearLayout {

	public ImagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setUrls(String urls) {
		removeAllViews();
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		for (String url : urls.split(",")) {
			if (url.trim().length() == 0) {
				continue;
			}
			NetworkImageView image = new NetworkImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageUrl(url.trim(), AppContext.getInstance().getDiskCacheImageLoader());
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}
	}

	/**
	 * Only switches the pictures' clickability: the app has no full-screen viewer here yet, so
	 * the title and date are not used.
	 */
	public void setAllowClickImg(boolean allow, String title, String date) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setClickable(allow);
		}
	}
}
