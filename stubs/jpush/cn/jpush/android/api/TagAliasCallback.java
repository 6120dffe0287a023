/*
 * Stand-in for the push service client SDK, which no package registry serves: it lets the app
 * run and test without the push service.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
