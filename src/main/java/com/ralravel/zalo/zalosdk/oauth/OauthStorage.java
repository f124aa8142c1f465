package com.ralravel.zalo.zalosdk.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user's code, ids and flags, kept in the SharedPreferences file "zalo_oauth". The
 * channel of the last sign-in stays after sign-out (getLastestLoginChannel); the current one
 * (getLoginChannel) is cleared with the code.
 */
class OauthStorage {
	private final SharedPreferences prefs;

	OauthStorage(Context context) {
		prefs = context.getSharedPreferences("zalo_oauth", Context.MODE_PRIVATE);
	}

	private void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	private void put(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	String getOAuthCode() {
		return prefs.getString("oauthCode", "");
	}

	void setOAuthCode(String channel, String code) {
		SharedPreferences.Editor editor = prefs.edit().putString("oauthCode", code).putString("loginChannel", channel);
		if (!TextUtils.isEmpty(channel))
			editor.putString("lastestLoginChannel", channel);
		editor.commit();
	}

	String getLoginChannel() {
		return prefs.getString("loginChannel", "");
	}

	String getLastestLoginChannel() {
		return prefs.getString("lastestLoginChannel", "");
	}

	long getZaloId() {
		return prefs.getLong("zaloId", 0);
	}

	void setZaloId(long zaloId) {
		put("zaloId", zaloId);
	}

	String getZaloDisplayName() {
		return prefs.getString("displayName", "");
	}

	void setZaloDisplayName(String name) {
		put("displayName", name);
	}

	String getGuestDeviceId() {
		return prefs.getString("guestDeviceId", "");
	}

	void setGuestDeviceId(String zgId) {
		put("guestDeviceId", zgId);
	}

	int getIsProtected() {
		return (int) prefs.getLong("isProtected", 0);
	}

	void setIsProtected(int isProtected) {
		put("isProtected", isProtected);
	}

	int getIsGuestCertificated() {
		return (int) prefs.getLong("isGuestCertificated", 0);
	}

	void setIsGuestCertificated(int zcert) {
		put("isGuestCertificated", zcert);
	}

	void setSocialId(String socialId) {
		put("socialId", socialId);
	}

	void setAccessToken(String token) {
		put("accessToken", token);
	}

	void setAccessTokenNewAPI(String token) {
		put("accessTokenNewAPI", token);
	}

	String getZaloPluginOAuthCode() {
		return prefs.getString("pluginOAuthCode", "");
	}

	void setZaloPluginOAuthCode(String code) {
		put("pluginOAuthCode", code);
	}

	void setZaloPluginUserId(long uid) {
		put("pluginUserId", uid);
	}
}
