package com.com.android.mto.guidelog;

import android.util.Log;

/** The logcat priority of a ProGuideLog box. */
public enum Level {
	D(Log.DEBUG);

	final int priority;

	Level(int priority) {
		this.priority = priority;
	}
}
