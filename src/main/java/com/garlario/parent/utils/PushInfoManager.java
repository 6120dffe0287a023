package com.garlario.parent.utils;

import com.garlario.parent.AppContext;

/**
 * The push alias and tags of the logged guardian and the unread-message mark, both kept across
 * restarts.
 */
public class PushInfoManager {

	public static final String TAGS_KEY = "push_tags";
	private static final String MESSAGE_KEY = "push_has_message";

	public static String Tags;

	/**
	 * Keeps the current Tags.
	 */
	public static void Refish() {
		AppContext.getInstance().prefs().edit().putString(TAGS_KEY, Tags).apply();
	}

	public static void SetMessage(boolean hasMessage) {
		AppContext.getInstance().prefs().edit().putBoolean(MESSAGE_KEY, hasMessage).apply();
	}

	public static boolean HasMessage() {
		return AppContext.getInstance().prefs().getBoolean(MESSAGE_KEY, false);
	}
}
