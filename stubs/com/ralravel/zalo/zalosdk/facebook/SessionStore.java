/* Stand-in for the old-style Facebook SDK's SessionStore: no Facebook session is ever saved here, so there is none to restore or clear. */
package com.ralravel.zalo.zalosdk.facebook;

import android.content.Context;

public class SessionStore {
	public static boolean restore(Facebook session, Context context) {
		return false;
	}

	public static void clear(Context context) {
	}
}
