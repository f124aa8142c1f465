package vn.zg.py.zmpsdk.utils;

/**
 * The payment SDK's log, written to the Android log.
 */
public class Log {

	public static void e(String tag, String message) {
		android.util.Log.e(tag, String.valueOf(message));
	}

	public static void e(String tag, Throwable error) {
		android.util.Log.e(tag, String.valueOf(error.getMessage()), error);
	}

	/**
	 * Tagged with the class of the object that logs.
	 */
	public static void e(Object source, Throwable error) {
		e(source.getClass().getSimpleName(), error);
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, String.valueOf(message));
	}
}
