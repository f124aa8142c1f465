/*
 * Stand-in for Google Play services' Auth (Google Sign-In). getSignInIntent gives an intent that
 * no activity here answers: handed back as the activity's result (as the platform's sign-in screen
 * would hand back its own), getSignInResultFromIntent signs in the device's Google account at the
 * server stand-in (standin.server.GoogleApi) and gives it with the id token and server auth code
 * issued for it. No intent, or another one, is a cancelled sign-in; a test makes the next sign-in
 * cancel or fail through nextFailure.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.IOException;

import standin.google.PlayServices;

public final class Auth {
	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();
	public static final SignInApi GoogleSignInApi = new SignInApi();
	/** Status codes of a sign-in: the user cancelled, it failed, no network. */
	public static final int SIGN_IN_CANCELLED = 12501, SIGN_IN_FAILED = 12500, NETWORK_ERROR = 7;
	/** Set by a test: the status the next sign-in result carries instead of an account (0: none). */
	public static int nextFailure;

	private static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	public static final class SignInApi {
		private SignInApi() {
		}

		public Intent getSignInIntent(GoogleApiClient client) {
			return new Intent(SIGN_IN);
		}

		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			int failure = data == null || !SIGN_IN.equals(data.getAction()) ? SIGN_IN_CANCELLED : nextFailure;
			nextFailure = 0;
			if (failure != 0)
				return new GoogleSignInResult(new Status(failure), null);
			try {
				JSONObject a = PlayServices.call("signin");
				if (a.has("error"))
					return new GoogleSignInResult(new Status(SIGN_IN_FAILED), null);
				return new GoogleSignInResult(new Status(ConnectionResult.SUCCESS), new GoogleSignInAccount(a.getString("id"),
						a.getString("email"), a.getString("name"), a.getString("idToken"), a.getString("serverAuthCode")));
			} catch (IOException e) {
				return new GoogleSignInResult(new Status(NETWORK_ERROR), null);
			} catch (Exception e) {
				return new GoogleSignInResult(new Status(SIGN_IN_FAILED), null);
			}
		}
	}
}
