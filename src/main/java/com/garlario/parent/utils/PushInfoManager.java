/*
 * Callers set Tags, and every request reads it. Refresh saves the tags to preferences and posts
 * for the latest messages. It compares their ids with the highest id stored in the push-message
 * provider for the logged user, and sets the flag that HasMessage reads. SetMessage is the only
 * writer of that flag.
 */
package com.garlario.parent.utils;

import android.database.Cursor;

import com.android.volley.Request;
import com.garlario.parent.AppContext;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.PostPushInfo;
import com.garlario.parent.bean.PushInfoBean;

/**
 * The push alias and tags of the logged guardian and the unread-message mark, both kept across
 * restarts.
 */
public class PushInfoManager {

	public static final String TAGS_KEY = "push_tags";
	private static final String MESSAGE_KEY = "push_has_message";

	/**
	 * Must be set before Refresh or request, since both send whatever value it holds at call time.
	 */
	public static String Tags;

	/**
	 * Keeps the current Tags and asks for the newest 10 messages under them: one newer than the
	 * newest stored message, or any when none is stored, sets the unread mark.
	 */
	public static void Refresh() {
		// Saved before the request is built, so the stored tags match the ones sent.
		AppContext.getInstance().prefs().edit().putString(TAGS_KEY, Tags).apply();
		PostPushInfo bean = new PostPushInfo();
		bean.setCount(10);
		request(bean, new VolleyResponseAdapter<PushInfoBean[]>(AppContext.getInstance()) {
			@Override
			public void onSuccess(PushInfoBean[] response) {
				int newest = newestStoredId();
				for (PushInfoBean message : response) {
					// One newer message is enough, so the loop stops at the first.
					if (message.getId() > newest) {
						SetMessage(true);
						break;
					}
				}
			}
		});
	}

	/**
	 * Posts bean, with the current Tags, to the push-message list.
	 */
	public static void request(PostPushInfo bean, VolleyResponseAdapter<PushInfoBean[]> listener) {
		// Replaces any tags already on bean with the current Tags.
		bean.setTags(Tags);
		BeanRequest<PushInfoBean[]> request = new BeanRequest<PushInfoBean[]>(
				"api/PushInfo/PostPushInfo", listener, Request.Method.POST, "json");
		request.setBean(bean);
		AppContext.getInstance().addToRequestQueue(request);
	}

	// The highest stored message id of the logged user; max() over no rows reads back as 0.
	private static int newestStoredId() {
		Cursor cursor = AppContext.getInstance().getContentResolver().query(PushInfoBean.PushInfo.CONTENT_URI,
				new String[] { "max(ID) as ID" }, "LoggedID=?",
				new String[] { AppContext.getInstance().getLoggedUser().getId() + "" }, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Written with apply, so HasMessage sees the change at once while it reaches disk in the
	 * background.
	 */
	public static void SetMessage(boolean hasMessage) {
		AppContext.getInstance().prefs().edit().putBoolean(MESSAGE_KEY, hasMessage).apply();
	}

	public static boolean HasMessage() {
		return AppContext.getInstance().prefs().getBoolean(MESSAGE_KEY, false);
	}
}
