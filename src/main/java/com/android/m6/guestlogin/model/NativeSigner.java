/*
 * Loads a bundled native library when the class is first used; each public method passes its
 * argument to one private native method and returns that result.
 */
package com.android.m6.guestlogin.model;

public class NativeSigner {
	static {
		System.loadLibrary("352");
	}

	/**
	 * Native methods implemented by the bundled native library.
	 */
	private static native String b(String[] value);

	private static native String c(String value);

	private static native String a(String value);

	/**
	 * Build signature
	 */
	public static String buildSignature(String[] value) {
		return b(value);
	}

	public static String decryptString(String value) {
		return c(value);
	}

	public static String hashString(String value) {
		return a(value);
	}

}
