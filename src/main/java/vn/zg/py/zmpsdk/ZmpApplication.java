package vn.zg.py.zmpsdk;

import android.app.Application;

/**
 * Keeps the host's Application for the payment SDK (resource lookups by name). Extend it, or call
 * wrap(this) at the start of the host Application's onCreate.
 */
public class ZmpApplication extends Application {

	private static Application instance;

	@Override
	public void onCreate() {
		super.onCreate();
		wrap(this);
	}

	public static void wrap(Application app) {
		instance = app;
	}

	public static Application getInstance() {
		return instance;
	}
}
