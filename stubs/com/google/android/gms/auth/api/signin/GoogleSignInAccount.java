/* Stand-in for Google Play services' GoogleSignInAccount: the signed-in account as the server stand-in gave it (see Auth). */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
	private final String id, email, displayName, idToken, serverAuthCode;

	public GoogleSignInAccount(String id, String email, String displayName, String idToken, String serverAuthCode) {
		this.id = id;
		this.email = email;
		this.displayName = displayName;
		this.idToken = idToken;
		this.serverAuthCode = serverAuthCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public String getId() {
		return id;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}
}
