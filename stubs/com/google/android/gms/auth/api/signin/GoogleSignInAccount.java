/* Stand-in for Google Play services' GoogleSignInAccount: no sign-in succeeds here (see Auth), so none is ever made. */
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInAccount {
	String getDisplayName();

	String getEmail();

	String getId();

	String getIdToken();

	String getServerAuthCode();
}
