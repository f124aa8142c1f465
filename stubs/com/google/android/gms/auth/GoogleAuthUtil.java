/*
 * Stand-in for Google Play services' GoogleAuthUtil: getToken asks the server stand-in
 * (standin.server.GoogleApi) for an access token of a Google account on the device; an unknown
 * account is refused (GoogleAuthException), no answer is an IOException.
 */
package com.google.android.gms.auth;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;

import standin.google.PlayServices;

public final class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		JSONObject answer = PlayServices.call("token", "account", accountName, "scope", scope);
		if (!answer.has("token"))
			throw new GoogleAuthException(answer.optString("error"));
		return answer.optString("token");
	}
}
