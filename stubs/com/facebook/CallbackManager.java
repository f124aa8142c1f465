/*
 * Stand-in for the Facebook SDK's CallbackManager. No Facebook screen is ever started here (the
 * logins and dialogs of this stand-in answer by posting to the main looper), so no activity result
 * belongs to it.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
