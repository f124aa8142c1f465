/*
 * Stand-in for the Facebook SDK's Profile. No Facebook login ever completes here, so no profile is
 * loaded: getCurrentProfile answers null and no Profile object exists.
 */
package com.facebook;

import android.net.Uri;

public interface Profile {
	static Profile getCurrentProfile() {
		return null;
	}

	String getId();

	String getFirstName();

	String getName();

	Uri getLinkUri();

	Uri getProfilePictureUri(int width, int height);
}
