package com.ralravel.zalo.zalosdk.core.eventbus;

/**
 * The SDK's event bus under its own name: greenrobot EventBus 2.4 (subscriber methods onEvent,
 * onEventMainThread, ..., sticky events). Its own default instance, apart from greenrobot's.
 */
public class EventBus extends de.greenrobot.event.EventBus {
	private static volatile EventBus defaultInstance;

	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null)
					defaultInstance = new EventBus();
			}
		}
		return defaultInstance;
	}
}
