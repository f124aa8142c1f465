package vn.com.quadeno.eventbutton;

import android.app.Activity;

/**
 * Holds the game's activity, set at the SDK's init, for the parts that have no activity of their
 * own.
 */
public class Globals {

	private static final Globals instance = new Globals();
	private Activity data;

	public static Globals getInstance() {
		return instance;
	}

	public void setData(Activity data) {
		this.data = data;
	}

	public Activity getData() {
		return data;
	}
}
