/* Stand-in for the Facebook SDK's LoginResult: no login succeeds here (see LoginManager), so none is ever made. */
package com.facebook.login;

import com.facebook.AccessToken;

public interface LoginResult {
	AccessToken getAccessToken();
}
