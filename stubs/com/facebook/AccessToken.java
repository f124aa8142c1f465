/* Stand-in for the Facebook SDK's AccessToken: a token the Facebook stand-in issued (see FacebookSdk.signIn) or the program made; a login makes it current, and the current one is kept across starts. */
package com.facebook;

import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Date;

public final class AccessToken {
	private static volatile AccessToken current;

	private final String token;
	private final String userId;
	private final Date expires;

	public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions,
			Collection<String> declinedPermissions, AccessTokenSource accessTokenSource, Date expirationTime,
			Date lastRefreshTime) {
		this.token = accessToken;
		this.userId = userId;
		this.expires = expirationTime;
	}

	public static AccessToken getCurrentAccessToken() {
		SharedPreferences saved = FacebookSdk.saved();
		if (current == null && saved != null && saved.contains("token"))
			current = new AccessToken(saved.getString("token", null), null, saved.getString("user", null), null, null,
					AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(saved.getLong("expires", 0)), null);
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
		SharedPreferences saved = FacebookSdk.saved();
		if (saved != null && accessToken == null)
			saved.edit().remove("token").apply();
		else if (saved != null)
			saved.edit().putString("token", accessToken.token).putString("user", accessToken.userId)
					.putLong("expires", accessToken.expires == null ? Long.MAX_VALUE : accessToken.expires.getTime()).apply();
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Date getExpires() {
		return expires;
	}

	public boolean isExpired() {
		return expires != null && expires.before(new Date());
	}
}
