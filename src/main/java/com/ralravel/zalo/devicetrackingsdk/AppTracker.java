package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;

import com.ralravel.zalo.devicetrackingsdk.abstracts.IAppTracker;
import com.ralravel.zalo.devicetrackingsdk.abstracts.IDeviceTracker;
import com.ralravel.zalo.devicetrackingsdk.model.TrackingStorage;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;

/**
 * Reports the app (version, distribution source) once per app version. Built on the tracking
 * thread, after the DeviceTracker.
 */
public class AppTracker implements IAppTracker {

	public AppTracker(Context context, TrackingStorage storage, String appId, IDeviceTracker deviceTracker) {
		String version = AppInfo.getVersionName(context);
		if (version.equals(storage.getReportedAppVersion()) || deviceTracker.getSDKId() == null)
			return;
		if (DeviceTracker.post(context, appId, Constant.API_APP_TRACKING_ID_URL, "sdkId", deviceTracker.getSDKId(), "deviceId",
				deviceTracker.getDeviceId(), "appVersion", version, "distrSrc", storage.getDistributionSource()) != null)
			storage.setReportedAppVersion(version);
	}
}
