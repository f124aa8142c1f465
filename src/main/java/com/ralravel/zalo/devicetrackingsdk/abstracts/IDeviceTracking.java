package com.ralravel.zalo.devicetrackingsdk.abstracts;

import android.app.Activity;

import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.devicetrackingsdk.DeviceTracker;

import java.util.Map;

/**
 * What the tracking facade offers the app.
 */
public interface IDeviceTracking {
	void addEvent(String name, String category, String label, long amount);

	void addEvent(String name, Map<String, String> event);

	void addException(String name, String message, String reason, String stackTrace);

	void dispatchEvents();

	void finalize();

	String getDeviceId();

	String getDeviceId(DeviceTracker.GetInfoListener listener);

	String getDeviceId4Ads();

	String getDeviceId4Ads(DeviceTracker.GetInfoListener listener);

	String getVersion();

	void onPause(Activity activity);

	void onResume(Activity activity);

	void sendOpenView(String name);

	void setDispatchEventsInterval(long interval);

	void setMaxEventsStored(int max);

	void setStoreEventsInterval(long interval);

	void storeEvents();

	void submitAppUserData(String userId, String userName, String userEmail, String userPhone, AppUserDataCallback callback);
}
