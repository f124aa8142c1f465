package com.ralravel.zalo.zalosdk.core.exception;

/** Thrown when the SDK is used before it was initialised. */
public class InitializedException extends RuntimeException {
	public InitializedException() {
		super("The SDK is not initialised yet");
	}
}
