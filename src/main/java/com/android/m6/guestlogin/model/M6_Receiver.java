/*
 * onReceive and getReferrer share one preferences file and the M6_URI key: the first writes the
 * intent's referrer extra there, and the second reads it back URL-encoded as UTF-8.
 */
package com.android.m6.guestlogin.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.net.URLEncoder;

/**
 * This class defines what the receiver will do when first install referral is
 * received. The built in receiver will just save the information out of the
 * received intent
 */
public class M6_Receiver extends BroadcastReceiver {
	private static final String M6_TAG = "M6_Tracker";
	private static final String M6_URI = "M6_URI";

	public static String getReferrer(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				".338273", 0);
		// If nothing was ever stored this is null; URLEncoder.encode then throws, the catch
		// swallows it, and null is returned.
		String referrer = sharedPrefs.getString(M6_URI, null);
		try {
			referrer = URLEncoder.encode(referrer, "utf-8");
		} catch (Exception ex) {

		}
		return referrer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(M6_TAG, "M6_Tracker Broadcast Receiver info");
		// Stays empty when the intent has no extras, because the resulting NullPointerException is
		// caught and this value is still written below.
		String referrer = "";
		try {
			Bundle extras = intent.getExtras();
			referrer = extras.getString("referrer");
		} catch (Exception ex) {
			Log.i(M6_TAG, "Error in get referrer string.", ex);
		}
		try {
			SharedPreferences sharedPrefs = context.getSharedPreferences(
					".338273", 0);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString(M6_URI, referrer);
			// commit writes synchronously, so the value is on disk before onReceive returns.
			editor.commit();
			Log.i(M6_TAG, "Cached Referral URI: " + referrer);
		} catch (Exception e) {
			Log.i(M6_TAG, "Error in parse referrer string.", e);
		}
		Log.i(M6_TAG, "End");

	}

}
