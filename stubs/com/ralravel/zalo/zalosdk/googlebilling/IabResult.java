/*
 * Stand-in for the Google Play in-app billing helper's IabResult (Google billing is not rebuilt
 * here): the outcome of a billing call, 0 for success.
 */
package com.ralravel.zalo.zalosdk.googlebilling;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
