package com.ralravel.zalo.zalosdk.oauth;

/**
 * How authenticate signs in: through the Zalo app only, the app when it is installed and else the
 * web login screen, or the web login screen only.
 */
public enum LoginVia {
	APP, APP_OR_WEB, WEB
}
