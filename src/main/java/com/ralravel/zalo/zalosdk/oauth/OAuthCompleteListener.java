package com.ralravel.zalo.zalosdk.oauth;

import android.app.Dialog;
import android.content.Context;

import com.ralravel.zalo.zalosdk.core.log.Log;

/**
 * Receives the results of the sign-in calls. Every method has a default, so an app overrides only
 * what it needs; most apps override onGetOAuthComplete(long, String, String) and onAuthenError.
 */
public class OAuthCompleteListener {

	/** Hands the response on to onGetOAuthComplete(uid, code, channel). */
	public void onGetOAuthComplete(OauthResponse response) {
		onGetOAuthComplete(response.getuId(), response.getOauthCode(),
				response.getChannel() == null ? "" : response.getChannel().toString());
	}

	public void onGetOAuthComplete(long zaloId, String oauthCode, String channel) {
		Log.i("OAuthCompleteListener", "signed in " + zaloId + " via " + channel);
	}

	public void onAuthenError(int errorCode, String message) {
		Log.e("OAuthCompleteListener", "error " + errorCode + ": " + message);
	}

	public void onStartLoading() {
	}

	public void onFinishLoading() {
	}

	public void onZaloOutOfDate(Context context) {
		Log.w("OAuthCompleteListener", "the Zalo app is out of date");
	}

	public void onZaloNotInstalled(Context context) {
		Log.w("OAuthCompleteListener", "the Zalo app is not installed");
	}

	/** The guest skipped the protect-account dialog: closes it. */
	public void onSkipProtectAcc(Dialog dialog) {
		dialog.dismiss();
	}

	/** The protect-account request ended: closes the dialog when it succeeded. */
	public void onProtectAccComplete(int errorCode, String message, Dialog dialog) {
		if (errorCode == 0)
			dialog.dismiss();
	}

	public void onRequestAccountProtect(int errorCode, String message) {
	}

	public void onGetPermissionData(int errorCode) {
	}
}
