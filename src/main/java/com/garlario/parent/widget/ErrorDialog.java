/*
 * newInstance only stores the text and show takes the context later, so one instance can be shown
 * again with any context.
 */
package com.garlario.parent.widget;

import android.content.Context;

import com.garlario.parent.utils.UIHelper;

/**
 * An error message. Its callers hold only the Application context, which cannot show a window,
 * so it shows as a toast.
 */
public class ErrorDialog {

	private final String mMessage;

	private ErrorDialog(String message) {
		mMessage = message;
	}

	public static ErrorDialog newInstance(String message) {
		return new ErrorDialog(message);
	}

	public void show(Context context) {
		UIHelper.ToastMessage(context, mMessage);
	}
}
