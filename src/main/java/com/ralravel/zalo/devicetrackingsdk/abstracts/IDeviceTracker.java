package com.ralravel.zalo.devicetrackingsdk.abstracts;

import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.devicetrackingsdk.DeviceTracker;

/**
 * The ids of this device and SDK install, as the tracking server gives them.
 */
public interface IDeviceTracker {
	String getDeviceId();

	String getDeviceId(DeviceTracker.GetInfoListener listener);

	String getDeviceId4Ads();

	String getDeviceId4Ads(DeviceTracker.GetInfoListener listener);

	String getPrivateKey();

	String getSDKId();

	void submitAppUserData(String userId, String userName, String userEmail, String userPhone, AppUserDataCallback callback);
}
