package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth is not served): there is no
 * Google account service, so the result intent of the sign-in screen carries the account as the
 * extras "id", "email" and "idToken". A result without "id" (or no result) is a cancelled sign-in.
 */
public class GoogleSignIn {

	/**
	 * GoogleSignInStatusCodes.SIGN_IN_CANCELLED.
	 */
	private static final int SIGN_IN_CANCELLED = 12501;

	/**
	 * The account of the last sign-in; cleared by GoogleSignInClient.signOut.
	 */
	static GoogleSignInAccount lastAccount;

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient(context, options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra("id") == null) {
			return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
		}
		lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("idToken"));
		return Tasks.forResult(lastAccount);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastAccount;
	}
}
