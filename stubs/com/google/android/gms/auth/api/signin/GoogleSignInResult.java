/* Stand-in for Google Play services' GoogleSignInResult: an unsuccessful result with its status (see Auth). */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {
	private final Status status;

	public GoogleSignInResult(Status status) {
		this.status = status;
	}

	public boolean isSuccess() {
		return false;
	}

	public GoogleSignInAccount getSignInAccount() {
		return null;
	}

	public Status getStatus() {
		return status;
	}
}
