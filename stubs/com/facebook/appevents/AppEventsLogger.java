/* Stand-in for the Facebook SDK's AppEventsLogger: records nothing and sends nothing. */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
	public static void activateApp(Context context) {
	}
}
