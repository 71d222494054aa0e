/*
 * Stand-in for the community SDK's sign-in dialog: the sign-in service is not available here, so
 * the dialog only says so.
 */
package com.brasanix.lib.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class MCLibRegLoginDialog extends Dialog {

	/**
	 * The flags and the listener belong to the real sign-in flow and are not used here.
	 */
	public MCLibRegLoginDialog(Context context, int theme, boolean firstFlag, boolean secondFlag, Object listener) {
		super(context, theme);
		TextView text = new TextView(context);
		text.setPadding(32, 32, 32, 32);
		text.setText("社区登录服务在此不可用");
		setContentView(text);
		setCanceledOnTouchOutside(true);
	}
}
