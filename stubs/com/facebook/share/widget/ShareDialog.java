/*
 * Stand-in for the Facebook SDK's ShareDialog. No Facebook app is on the device and nothing is
 * shared: canShow answers true (as a web dialog could), and each show reports, on the main looper,
 * onCancel to the callback registered on this dialog (before or just after show, as the callers do).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {
	public enum Mode {
		AUTOMATIC, NATIVE, WEB
	}

	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(Object content) {
		show(content, Mode.AUTOMATIC);
	}

	public void show(Object content, Mode mode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCancel();
			}
		});
	}
}
