package com.ralravel.zalo.devicetrackingsdk.eventbus;

/** Posted when an exception escapes a thread of the app. */
public class UncaughtExceptionMessage {
	private final Throwable throwable;

	public UncaughtExceptionMessage(Throwable throwable) {
		this.throwable = throwable;
	}
}
