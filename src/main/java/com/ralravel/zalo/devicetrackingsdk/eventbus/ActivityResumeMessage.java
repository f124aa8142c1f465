package com.ralravel.zalo.devicetrackingsdk.eventbus;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Posted on every resume of an activity of the app. */
public class ActivityResumeMessage {
	private final WeakReference<Activity> activity;

	public ActivityResumeMessage(WeakReference<Activity> activity) {
		this.activity = activity;
	}

	/** The resumed activity, or null when it is gone. */
	public Activity getActivity() {
		return activity.get();
	}
}
