package com.allalio.hlsdk.util;

import android.content.Context;

/**
 * The loading dialog the work threads show while a request made with a context runs. It is a
 * dialog of its own, apart from the one LoadingProgressDialog.getInstance() shows.
 */
public class DialogUtil {
	private static DialogUtil instance;
	private final LoadingProgressDialog loadingDialog = new LoadingProgressDialog();

	private DialogUtil() {
	}

	public static synchronized DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	public void showLoadingDialog(Context context, String tip) {
		loadingDialog.showProgressDialog(context, tip);
	}

	/**
	 * May be called from the work thread; Dialog.dismiss posts itself to the dialog's thread.
	 */
	public void dismissLoadingDialog() {
		loadingDialog.disProgressDialog();
	}
}
