/*
 * A plain TextView padded by 24dp serves as the content; the dialog is not cancelable, so Back and
 * outside taps leave it up until code dismisses it.
 */
package com.garlario.parent.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A small modal dialog that shows a message while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String msg) {
		super(context);
		TextView text = new TextView(context);
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(msg);
		setContentView(text);
		setCancelable(false);
	}
}
