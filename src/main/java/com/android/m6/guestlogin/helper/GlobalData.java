/*
 * Keeps a static owner Activity set through setActivityOwner and passes requests for the current
 * activity on to BaseSeaLogin. getActivityContext returns the owner's base context, or null until
 * an owner has been set.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.content.Context;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;

public class GlobalData {
	private static Activity mActivity = null;
	public static Context getActivityContext() {
		if(mActivity == null)
			return null;
		return mActivity.getBaseContext();
	}
	public static Activity getCurrentActivity() {
		return BaseSeaLogin.getCurrentActivity();
	}

	public static Activity getOwnerActivity() {
		return mActivity;
	}
	public static void setActivityOwner(Activity activity) {
		mActivity = activity;
	}
}
