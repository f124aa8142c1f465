/*
 * Stand-in for the Facebook SDK's Profile: the signed-in user as the Graph API (the server
 * stand-in, see FacebookSdk) describes them. A login makes it current; logOut clears it.
 */
package com.facebook;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Collections;

public final class Profile {
	private static volatile Profile current;

	private final String id, firstName, name, link;

	private Profile(JSONObject me) {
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
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		current = profile;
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
