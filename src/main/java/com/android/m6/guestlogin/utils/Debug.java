/*
 * Wraps android.util.Log and System.out behind six per-level switches, and builds the custom
 * toasts the library shows. Each log call returns at once when its switch is off, and most also
 * skip a null message; logged text carries Constants.VNG_LOGTAG in brackets as a prefix.
 * enableLogcat sets all switches together, and the stack-trace helpers use the debug switch to
 * choose between a full trace and a one-line error. The three toast helpers differ only in the
 * layout and text view they inflate.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;

public class Debug {

	/**
	 * Read once, at class initialization, to seed the switches below; assigning it later does not
	 * change them, so use enableLogcat to toggle logging at run time.
	 */
	public static boolean ENABLE_LOG = true;

	private static final String TAG = "_LOG";
	private static boolean LOG_V = ENABLE_LOG;
	private static boolean LOG_DEBUG = ENABLE_LOG;
	private static boolean LOG_INFO = ENABLE_LOG;
	private static boolean LOG_PRINTLN = ENABLE_LOG;
	private static boolean LOG_WARNING = ENABLE_LOG;
	private static boolean LOG_ERROR = ENABLE_LOG;

	public static void debug(String message) {
		if (!LOG_DEBUG)
			return;
		if (message != null)
			Log.d(Constants.VNG_LOGTAG, "[" + Constants.VNG_LOGTAG + "] "
					+ message);
		return;
	}

	public static void debug(String tag, String message) {
		if (!LOG_DEBUG)
			return;
		if (message != null)
			Log.d(tag, "[" + Constants.VNG_LOGTAG + "] " + message);
		return;
	}

	public static void debug(String tag, String message, Exception ex) {
		if (!LOG_DEBUG)
			return;
		if (message != null)
			Log.d(tag, "[" + Constants.VNG_LOGTAG + "]" + message, ex);
		return;
	}

	/**
	 * Unlike most helpers here, a null message is not skipped and is logged as the text null.
	 */
	public static void error(String message) {
		if (!LOG_ERROR)
			return;
		Log.e(Constants.VNG_LOGTAG, "[" + Constants.VNG_LOGTAG + "] " + message);
		return;
	}

	public static void error(String tag, String message) {
		if (!LOG_ERROR)
			return;
		Log.e(tag, "[" + Constants.VNG_LOGTAG + "] " + message);
		return;
	}

	public static void errorException(String tag, String message, Exception ex) {
		if (!LOG_ERROR)
			return;
		if (message != null)
			Log.e(tag, "[" + Constants.VNG_LOGTAG + "] " + message, ex);
	}

	public static void infomation(String tag, String message) {
		if (!LOG_INFO)
			return;
		if (message != null)
			Log.i(tag, "[" + Constants.VNG_LOGTAG + "] " + message);
		return;
	}

	/**
	 * Both one-argument overloads log under the fixed tag _LOG.
	 */
	public static void printStackTrace(Exception ex) {
		printStackTrace(TAG, ex);
	}

	public static void printStackTrace(OutOfMemoryError ex) {
		printStackTrace(TAG, ex);
	}

	public static void printStackTrace(String tag, Exception ex) {
		if (ex == null)
			return;
		// With debug logging off, only a non-empty message goes to Log.e under the given tag; with
		// it on, the whole trace goes to standard error through printStackTrace and nothing goes
		// through Log.
		if (!LOG_DEBUG) {
			if (ex.getMessage() != null && !ex.getMessage().equals(""))
				Log.e(tag, ex.getMessage());
		} else {
			ex.printStackTrace();
		}
	}

	public static void printStackTrace(String tag, OutOfMemoryError ex) {
		if (ex == null)
			return;
		if (!LOG_DEBUG) {
			if (ex.getMessage() != null && !ex.getMessage().equals(""))
				Log.e(tag, ex.getMessage());
		} else
			ex.printStackTrace();
	}

	/**
	 * Goes to System.out rather than Log, gated by the println switch.
	 */
	public static void println(String message) {
		if (!LOG_PRINTLN)
			return;
		if (message != null)
			System.out.println(message);
		return;
	}

	/*
	 * Function show error toast
	 */
	public static void showErrorMgs(Context context, String mgs) {
		Context _context = context.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
		// With a null root the layout's own root layout parameters are not applied; the toast
		// supplies its own placement.
		View layout = inflater.inflate(R.layout.red_toast,
				null);

		TextView tv = (TextView) layout.findViewById(R.id.tvErrorMgs);
		tv.setText(mgs);

		// A Toast built with new and given a view via setView shows that custom view; centred
		// gravity and Toast.LENGTH_LONG are the same in all three toast helpers.
		Toast toast = new Toast(_context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/*
	 * Function show info toast
	 */
	public static void showMgs(Context context, String mgs) {
		Context _context = context.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.blue_toast,
				null);

		TextView tv = (TextView) layout.findViewById(R.id.tvInfoMgs);
		tv.setText(mgs);

		Toast toast = new Toast(_context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/*
	 * Function show warning toast
	 */
	public static void showWarningMgs(Context context, String mgs) {
		Context _context = context.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.yellow_toast,
				null);

		TextView tv = (TextView) layout.findViewById(R.id.tvToast);
		tv.setText(mgs);

		Toast toast = new Toast(_context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void versobe(String tag, String message) {
		if (!LOG_V)
			return;
		if (message != null)
			Log.v(tag, "[" + Constants.VNG_LOGTAG + "] " + message);
		return;
	}

	public static void warning(String tag, String message) {
		if (!LOG_WARNING)
			return;
		if (message != null)
			Log.w(tag, "[" + Constants.VNG_LOGTAG + "] " + message);
		return;
	}

	/**
	 * Sets every level switch at once; ENABLE_LOG itself is left as it was.
	 */
	public static void enableLogcat(boolean isEnable) {
		LOG_DEBUG = isEnable;
		LOG_ERROR = isEnable;
		LOG_INFO = isEnable;
		LOG_PRINTLN = isEnable;
		LOG_V = isEnable;
		LOG_WARNING = isEnable;
	}

}
