/*
 * Stand-in for the Facebook SDK's Profile: the signed-in user as the Graph API (the server
 * stand-in, see FacebookSdk) describes them. A login makes it current; logOut clears it. The current
 * one is kept across starts.
 */
package com.facebook;

import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public final class Profile {
	private static volatile Profile current;

	private final String id, firstName, name, link;
	private final JSONObject me;

	private Profile(JSONObject me) {
		this.me = me;
		id = me.optString("id");
		firstName = me.optString("first_name");
		name = me.optString("name");
		link = me.optString("link");
	}

	/** The token's user, read from the Graph API (not on the main thread). */
	static Profile fetch(AccessToken token) {
		return new Profile(FacebookSdk.graph("GET", "me", token.getToken(),
				Collections.singletonMap("fields", "id,first_name,name,link")));
	}

	public static Profile getCurrentProfile() {
		SharedPreferences saved = FacebookSdk.saved();
		if (current == null && saved != null && saved.contains("profile"))
			try {
				current = new Profile(new JSONObject(saved.getString("profile", null)));
			} catch (JSONException e) {
				return null;
			}
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		current = profile;
		SharedPreferences saved = FacebookSdk.saved();
		if (saved != null)
			saved.edit().putString("profile", profile == null ? null : profile.me.toString()).apply();
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getName() {
		return name;
	}

	public Uri getLinkUri() {
		return Uri.parse(link);
	}

	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
	}
}
