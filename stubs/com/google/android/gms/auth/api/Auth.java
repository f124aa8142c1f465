/*
 * Stand-in for Google Play services' Auth (Google Sign-In). Play services are not on the device
 * and no sign-in is rebuilt: getSignInIntent gives an intent that no activity here answers, and
 * every result read back is unsuccessful with status SERVICE_MISSING (the callers show or report
 * a failed Google login).
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();
	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static final class SignInApi {
		private SignInApi() {
		}

		public Intent getSignInIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
		}

		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			return new GoogleSignInResult(new Status(ConnectionResult.SERVICE_MISSING));
		}
	}
}
