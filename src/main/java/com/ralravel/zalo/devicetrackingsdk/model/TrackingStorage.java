package com.ralravel.zalo.devicetrackingsdk.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracking ids and settings kept on the device (SharedPreferences "zaloTracking").
 */
public class TrackingStorage {
	private final Context context;
	private final SharedPreferences prefs;

	public TrackingStorage(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("zaloTracking", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return prefs.getString(key, null);
	}

	private TrackingStorage put(String key, String value) {
		prefs.edit().putString(key, value).commit();
		return this;
	}

	public String getSDKId() {
		return get("sdkId");
	}

	public TrackingStorage setSDKId(String sdkId) {
		return put("sdkId", sdkId);
	}

	public String getPrivateKey() {
		return get("privateKey");
	}

	public TrackingStorage setPrivateKey(String privateKey) {
		return put("privateKey", privateKey);
	}

	public String getDeviceId() {
		return get("deviceId");
	}

	public TrackingStorage setDeviceId(String deviceId) {
		return put("deviceId", deviceId);
	}

	public String getDeviceId4Ads() {
		return get("deviceId4Ads");
	}

	public TrackingStorage setDeviceId4Ads(String id) {
		return put("deviceId4Ads", id);
	}

	/** The app's own user id, as the app last submitted it. */
	public String getAppUser() {
		return get("appUser");
	}

	public TrackingStorage setAppUser(String appUser) {
		return put("appUser", appUser);
	}

	/** The version of the app last reported to the server. */
	public String getReportedAppVersion() {
		return get("reportedAppVersion");
	}

	public TrackingStorage setReportedAppVersion(String version) {
		return put("reportedAppVersion", version);
	}

	/** Where the app was installed from (the installer's package), or "" when unknown. */
	@SuppressWarnings("deprecation")
	public String getDistributionSource() {
		try {
			String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			return installer == null ? "" : installer;
		} catch (Exception e) {
			return "";
		}
	}

	public String getSDKVersion() {
		return get("sdkVersion");
	}

	public TrackingStorage setSDKVersion(String version) {
		return put("sdkVersion", version);
	}
}
