package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignInClient: makes the intent that starts a sign-in, and
 * signs out.
 */
public class GoogleSignInClient {

	/**
	 * The action of the sign-in intent; the options asked for travel as its extras.
	 */
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	private final Context context;
	private final GoogleSignInOptions options;

	GoogleSignInClient(Context context, GoogleSignInOptions options) {
		this.context = context;
		this.options = options;
	}

	public Intent getSignInIntent() {
		Intent intent = new Intent(ACTION_SIGN_IN);
		intent.setPackage(context.getPackageName());
		intent.putExtra("serverClientId", options.serverClientId);
		intent.putExtra("requestEmail", options.email);
		intent.putExtra("requestId", options.id);
		intent.putExtra("requestProfile", options.profile);
		return intent;
	}

	public Task<Void> signOut() {
		GoogleSignIn.lastAccount = null;
		return Tasks.forResult(null);
	}
}
