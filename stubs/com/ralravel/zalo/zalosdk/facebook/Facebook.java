/*
 * Stand-in for the old-style Facebook SDK class that the Zalo SDK's Authenticator uses. No Facebook
 * app is on the device and no login is rebuilt: authorize reports onCancel to its listener, on the
 * main looper (the Authenticator reports that as a cancelled login, -1114). So no token is ever held.
 */
package com.ralravel.zalo.zalosdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(Context context, String appId) {
	}

	public void authorize(WeakReference<Activity> activity, String[] permissions, int requestCode,
			final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	/** No Facebook screen is started, so no activity result belongs to it. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return null;
	}

	public long getAccessExpires() {
		return 0;
	}
}
