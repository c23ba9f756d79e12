package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth is not served): what a
 * sign-in asks for. GoogleSignInClient puts these values on its sign-in intent.
 */
public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, true, true);

	final String serverClientId;
	final boolean email;
	final boolean id;
	final boolean profile;

	private GoogleSignInOptions(String serverClientId, boolean email, boolean id, boolean profile) {
		this.serverClientId = serverClientId;
		this.email = email;
		this.id = id;
		this.profile = profile;
	}

	public static class Builder {
		private String serverClientId;
		private boolean email;
		private boolean id;
		private boolean profile;

		public Builder(GoogleSignInOptions options) {
			serverClientId = options.serverClientId;
			email = options.email;
			id = options.id;
			profile = options.profile;
		}

		public Builder requestIdToken(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		public Builder requestEmail() {
			email = true;
			return this;
		}

		public Builder requestId() {
			id = true;
			return this;
		}

		public Builder requestProfile() {
			profile = true;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(serverClientId, email, id, profile);
		}
	}
}
