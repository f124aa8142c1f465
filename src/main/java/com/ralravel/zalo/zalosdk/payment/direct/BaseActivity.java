package com.ralravel.zalo.zalosdk.payment.direct;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * The base of the SDK's own screens (payment pages, the event popup).
 */
public class BaseActivity extends FragmentActivity {

	/** Shows a toast of the given duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
	public void Toast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}
}
