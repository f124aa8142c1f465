/* Stand-in for the Facebook SDK's AccessToken: a token the Facebook stand-in issued (see FacebookSdk.signIn) or the program made; a login makes it current. */
package com.facebook;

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
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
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
