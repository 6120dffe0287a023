/*
 * Building is split from sending: the static share only stores the title, the detail and the
 * button's context. Nothing is sent until share() runs on the stored instance.
 */
package com.garlario.parent.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.widget.ImagesView;

/**
 * A news item or article to share. share(...) keeps it on the screen's share button under
 * R.id.tag_first; share() hands its title and text to Android's share chooser.
 */
public class ShareInfo {

	/**
	 * The button's context; share() starts the chooser from it.
	 */
	private final Context mContext;
	private final String mTitle;
	private final String mText;

	private ShareInfo(Context context, String title, String text) {
		mContext = context;
		mTitle = title;
		mText = text;
	}

	public static void share(String title, String detail, String picture, String type, String id,
			TextView detailView, ImagesView images, ImageButton button) {
		// A later call on the same button replaces the stored instance, so the last item set is
		// the one shared.
		button.setTag(R.id.tag_first, new ShareInfo(button.getContext(), title, detail));
	}

	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mText);
		mContext.startActivity(Intent.createChooser(send, mTitle));
	}
}
