/*
 * Keeps one progress dialog shared by the whole library, with every access under one lock.
 * showProcessDialog builds the dialog lazily on the current or owner activity from GlobalData,
 * shows it, and schedules a runnable that calls closeProcessDialog after the given delay.
 * closeProcessDialog dismisses the dialog, clears the reference and cancels that runnable, so the
 * next show builds a fresh dialog. showProgress and showProgressAuthenticate wrap this with a
 * string resource and a 15-second timeout.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.GlobalData;
import com.quadeno.mb.sdk.R;

public class DialogManager {

	private static String TAG = "DIALOG_MANAGER";
	private static final Object SYNC = new Object();
	private static Dialog mProgressDialog = null;
	/**
	 * new Handler() binds to the looper of the thread that first initializes this class, so the
	 * timeout runs on that thread, which needs a looper.
	 */
	private static Handler handler = new Handler();
	private static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "loading timeouts");
			closeProcessDialog();
		}

	};

	public static void closeProcessDialog() {
		synchronized (SYNC) {
			try {
				// When the owner activity is gone or finishing, nothing is dismissed and the
				// reference is kept.
				if (GlobalData.getOwnerActivity() == null
						|| GlobalData.getOwnerActivity().isFinishing()) {
					return;
				}
				// A dialog that exists but is not showing is left as is, reference included.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					// Dismiss it and cancel the timeout
					mProgressDialog.dismiss();
					mProgressDialog = null;
					handler.removeCallbacks(runnable);
					Log.i(TAG, "Dismissed a processing dialog");

				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
	}

	public static void showProcessDialog(String text, long timeouts) {
		synchronized (SYNC) {
			Activity activity = GlobalData.getCurrentActivity();
			if (activity == null) {
				activity = GlobalData.getOwnerActivity();
			}
			if (activity == null) {
				return;
			}
			/* Khởi tạo dialog */
			if (mProgressDialog == null) {
				// The dialog is bound to the activity found on first creation and reused for as
				// long as the reference stays set.
				mProgressDialog = new Dialog(activity);
				mProgressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				// requestWindowFeature must come before setContentView, so this order has to stay.
				mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				mProgressDialog.setContentView(R.layout.custom_process_dialog);
			}

			/* Bắt đầu hiển thị dialog */
			if (!mProgressDialog.isShowing()) {
				try {
					TextView textView;
					textView = (TextView) mProgressDialog
							.findViewById(R.id.process_title);

					if (text == null) {
						text = "Loading. . .";
					}
					textView.setText(text);
					mProgressDialog.setCancelable(false);

					if (activity == null || activity.isFinishing()) {
						return;
					}

					mProgressDialog.show();
					Log.d(TAG, "Starting a processing dialog");

					// The timeout is scheduled only after the dialog is shown.
					handler.postDelayed(runnable, timeouts);

				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
				}
			} else {
				// A call made while the dialog is showing neither updates its text nor restarts
				// the timeout.
				Log.e(TAG, "There is a showing process dialog!");
			}
		}
	}

	public static void showProgress() {
		// Needs a non-null current activity for the string lookup, unlike showProcessDialog, which
		// falls back to the owner activity; 15000 ms is a 15-second timeout.
		showProcessDialog(
				GlobalData.getCurrentActivity().getString(
						R.string.z_context_processing), 15000);
	}

	public static void showProgressAuthenticate() {
		showProcessDialog(GlobalData.getCurrentActivity().getString(
				R.string.z_context_authentication), 15000);
	}

}
