package com.ralravel.zalo.devicetrackingsdk.eventbus;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Posted when the app comes to the foreground, with the activity that brought it. */
public class AppBecameForeground {
	private final WeakReference<Activity> activity;

	public AppBecameForeground(WeakReference<Activity> activity) {
		this.activity = activity;
	}

	public WeakReference<Activity> getActivity() {
		return activity;
	}
}
