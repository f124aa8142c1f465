package com.ralravel.zalo.devicetrackingsdk.abstracts;

import java.util.Map;

/**
 * Keeps the app's events, stores them on the device and dispatches them to the tracking server.
 */
public interface IEventTracker {
	void setMaxEventsStored(int max);

	void setDispatchEventsInterval(long interval);

	void setStoreEventsInterval(long interval);

	void addEvent(String name, long time, Map<String, String> params);

	void dispatchEvents();

	void storeEvents();
}
