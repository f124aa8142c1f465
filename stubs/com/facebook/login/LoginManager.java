/*
 * Stand-in for the Facebook SDK's LoginManager: each logIn... call signs the user of the Facebook
 * app on the device in to the app (see FacebookSdk.signIn), makes the new token current and
 * reports onSuccess, on the main looper, to the callback registered last (registered before or
 * just after the call, as the callers do). As after a first login, the Profile of a new user is not
 * loaded yet: a ProfileTracker loads it. logOut clears the token and the profile.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.concurrent.Callable;

public class LoginManager {
	private static LoginManager instance;
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	private void logIn(final Collection<String> permissions) {
		FacebookSdk.answer(new Callable<LoginResult>() {
			@Override
			public LoginResult call() {
				AccessToken token = FacebookSdk.signIn(permissions);
				Profile profile = Profile.getCurrentProfile();
				if (profile != null && !profile.getId().equals(token.getUserId()))
					Profile.setCurrentProfile(null);
				AccessToken.setCurrentAccessToken(token);
				return new LoginResult(token);
			}
		}, () -> callback);
	}
}
