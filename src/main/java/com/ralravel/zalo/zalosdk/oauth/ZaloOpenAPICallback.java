package com.ralravel.zalo.zalosdk.oauth;

import org.json.JSONObject;

/**
 * Result of an open API call (profile, friend lists, invite, push registration): the server's
 * JSON answer, or an object with "error" and "errorMsg" when the call failed.
 */
public interface ZaloOpenAPICallback {
	void onResult(JSONObject data);
}
