/*
 * Small UI helpers: a short toast, a length cut for display text, and a loading dialog shown as
 * soon as it is built.
 */
package com.garlario.parent.utils;

import android.content.Context;
import android.widget.Toast;

import com.garlario.parent.widget.LoadingDialog;

public class UIHelper {

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Cuts s to maxLen characters and appends suffix when it was longer; null gives "".
	 */
	public static String truncate_cn(String s, int maxLen, String suffix) {
		if (s == null) {
			return "";
		}
		// Counts UTF-16 chars: truncate_cn("abcdef", 4, "...") gives "abcd...", while a six-char
		// string with maxLen 6 comes back unchanged.
		return s.length() > maxLen ? s.substring(0, maxLen) + suffix : s;
	}

	/**
	 * Builds and shows the dialog; callers only dismiss it.
	 */
	public static LoadingDialog createLoadingDialog(Context context, String msg) {
		LoadingDialog dialog = new LoadingDialog(context, msg);
		dialog.show();
		return dialog;
	}
}
