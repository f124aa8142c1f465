/* Stand-in for the AppsFlyer attribution SDK: records nothing and sends nothing; there is no AppsFlyer id (empty). */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
	public static final String SDK_BUILD_NUMBER = "stand-in";

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void startTracking(Application application, String devKey) {
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
	}

	public void sendDeepLinkData(Activity activity) {
	}

	public String getAppsFlyerUID(Context context) {
		return "";
	}

	public void setImeiData(String imei) {
	}

	public void setAndroidIdData(String androidId) {
	}

	public void setCustomerUserId(String userId) {
	}

	public void setGCMProjectNumber(String projectNumber) {
	}
}
