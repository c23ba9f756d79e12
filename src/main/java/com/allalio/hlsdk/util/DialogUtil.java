package com.allalio.hlsdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog the work threads show while a request made with a context runs.
 */
public class DialogUtil {
	private static DialogUtil instance;
	private ProgressDialog loadingDialog;

	private DialogUtil() {
	}

	public static synchronized DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	public void showLoadingDialog(Context context, String tip) {
		dismissLoadingDialog();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(tip);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/**
	 * May be called from the work thread; Dialog.dismiss posts itself to the dialog's thread.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
