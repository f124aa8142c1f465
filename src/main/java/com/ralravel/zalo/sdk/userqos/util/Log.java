package com.ralravel.zalo.sdk.userqos.util;

/**
 * UserQOS's logger: android.util.Log under the tag "UserQOS", writing only messages at or above
 * the level set (an android.util.Log priority).
 */
public class Log {
    private static final String TAG = "UserQOS";
    private static int logLevel = android.util.Log.INFO;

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
    public static void i(String msg) { print(android.util.Log.INFO, null, msg, null); }
    public static void i(String tag, String msg) { print(android.util.Log.INFO, tag, msg, null); }
    public static void w(String msg) { print(android.util.Log.WARN, null, msg, null); }
    public static void e(String msg) { print(android.util.Log.ERROR, null, msg, null); }
    public static void e(Throwable tr) { print(android.util.Log.ERROR, null, String.valueOf(tr), tr); }
    public static void e(String tag, Throwable tr) { print(android.util.Log.ERROR, tag, String.valueOf(tr), tr); }
    public static void e(String tag, String msg, Throwable tr) { print(android.util.Log.ERROR, tag, msg, tr); }
}
