/* Stand-in for the old-style Facebook SDK's DialogError: a failed Facebook step, see Facebook. */
package com.ralravel.zalo.zalosdk.facebook;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
