/*
 * Shows a one-button message box whose button has no listener, so a tap only closes it.
 */
package com.bh.sdk.betaview;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 提示框（如充值封禁提示）
 */
public class LTMyDialog {

	public static void showMessage(Activity activity, String msg) {
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
