package com.allalio.hlsdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" dialog shown during API requests and payments.
 */
public class LoadingProgressDialog {
	private static LoadingProgressDialog instance;
	private ProgressDialog progressDialog;

	/** DialogUtil keeps one of its own, for the work threads' requests. */
	LoadingProgressDialog() {
	}

	public static synchronized LoadingProgressDialog getInstance() {
		if (instance == null) {
			instance = new LoadingProgressDialog();
		}
		return instance;
	}

	public void showProgressDialog(Context context) {
		showProgressDialog(context, "請稍等...");
	}

	/**
	 * Replaces a dialog already showing.
	 */
	public void showProgressDialog(Context context, String tip) {
		disProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(tip);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void disProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
