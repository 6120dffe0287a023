/*
 * Stand-in for the push service client SDK, which no package registry serves: it keeps the alias
 * and tags the app registers and answers the callback with success (code 0), without any push
 * service behind it.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * The real SDK registers asynchronously and can report failure codes; this stub calls back at
	 * once with 0.
	 */
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
			TagAliasCallback callback) {
		alias = newAlias;
		tags = newTags == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(newTags);
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return tags;
	}
}
