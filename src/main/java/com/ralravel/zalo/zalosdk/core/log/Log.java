package com.ralravel.zalo.zalosdk.core.log;

/**
 * The SDK's logger: android.util.Log under the tag "ZaloSDK", with a level filter. Only messages
 * at or above the level set by setLogLevel (an android.util.Log priority) are written.
 */
public class Log {
	private static final String TAG = "ZaloSDK";
	private static int logLevel = android.util.Log.INFO;

	/** Reads the level from the "log.tag.ZaloSDK" property, as android.util.Log.isLoggable does. */
	public static void initLogger() {
		for (int level = android.util.Log.VERBOSE; level <= android.util.Log.ERROR; level++) {
			if (android.util.Log.isLoggable(TAG, level)) {
				logLevel = level;
				return;
			}
		}
	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	private static void print(int level, String tag, String msg, Throwable tr) {
		if (level < logLevel)
			return;
		String text = tag == null ? String.valueOf(msg) : tag + ": " + msg;
		if (tr != null)
			text += '\n' + android.util.Log.getStackTraceString(tr);
		android.util.Log.println(level, TAG, text);
	}

	public static void v(String msg) { print(android.util.Log.VERBOSE, null, msg, null); }
	public static void v(String tag, String msg) { print(android.util.Log.VERBOSE, tag, msg, null); }
	public static void d(String msg) { print(android.util.Log.DEBUG, null, msg, null); }
	public static void d(String tag, String msg) { print(android.util.Log.DEBUG, tag, msg, null); }
	public static void i(String msg) { print(android.util.Log.INFO, null, msg, null); }
	public static void i(String tag, String msg) { print(android.util.Log.INFO, tag, msg, null); }
	public static void w(String msg) { print(android.util.Log.WARN, null, msg, null); }
	public static void w(String tag, String msg) { print(android.util.Log.WARN, tag, msg, null); }
	public static void e(String msg) { print(android.util.Log.ERROR, null, msg, null); }
	public static void e(Throwable tr) { print(android.util.Log.ERROR, null, String.valueOf(tr), tr); }
	public static void e(String tag, String msg) { print(android.util.Log.ERROR, tag, msg, null); }
	public static void e(String tag, String msg, Throwable tr) { print(android.util.Log.ERROR, tag, msg, tr); }

	/** Logs the message; a Throwable among the arguments adds its stack trace. */
	public static void e(String tag, String msg, Object... args) {
		Throwable tr = null;
		for (Object a : args)
			if (a instanceof Throwable)
				tr = (Throwable) a;
		print(android.util.Log.ERROR, tag, msg, tr);
	}
}
