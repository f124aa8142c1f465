/*
 * Stand-in for the Facebook SDK's LoginManager. No Facebook app is on the device and no login is
 * rebuilt: each logIn... call reports, on the main looper, onCancel to the callback registered last
 * (registered before or just after the call, as the callers do). Cancel is what every caller
 * handles as "no Facebook login": it closes the screen, reports the failure code or passes the
 * cancel on. logOut clears the current access token.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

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
		cancelLater();
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		cancelLater();
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	private void cancelLater() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCancel();
			}
		});
	}
}
