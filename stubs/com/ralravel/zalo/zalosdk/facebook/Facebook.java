/*
 * Stand-in for the old-style Facebook SDK class that the Zalo SDK's Authenticator uses. authorize
 * signs the user of the Facebook app on the device in to the app of this app id, through the
 * Facebook stand-in's sign-in (com.facebook.FacebookSdk.signIn, served by FacebookGraphApi), keeps
 * the token it issued and its expiry (saved by SessionStore) and reports onComplete, on the main
 * looper; a step that FacebookSdk.nextStep makes cancel or fail reports onCancel or onError.
 */
package com.ralravel.zalo.zalosdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final Context context;
	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public void authorize(WeakReference<Activity> activity, final String[] permissions, int requestCode,
			final DialogListener listener) {
		FacebookSdk.answer(new Callable<AccessToken>() {
			@Override
			public AccessToken call() {
				return FacebookSdk.signIn(appId, Arrays.asList(permissions));
			}
		}, () -> new FacebookCallback<AccessToken>() {
			@Override
			public void onSuccess(AccessToken token) {
				setAccessToken(token.getToken());
				setAccessExpires(token.getExpires().getTime());
				SessionStore.save(Facebook.this, context);
				listener.onComplete(new Bundle());
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onError(FacebookException error) {
				listener.onError(new DialogError(error.getMessage()));
			}
		});
	}

	/** No Facebook screen is started, so no activity result belongs to it. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessExpires > System.currentTimeMillis();
	}
}
