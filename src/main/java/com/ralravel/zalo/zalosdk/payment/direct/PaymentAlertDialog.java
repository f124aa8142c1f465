package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An alert with one OK button; the listener hears the OK.
 */
public class PaymentAlertDialog {

	public interface OnOkListener {
		void onOK();
	}

	private final Activity activity;
	private OnOkListener onOkListener;

	public PaymentAlertDialog(Activity activity) {
		this.activity = activity;
	}

	public void setOnOkListener(OnOkListener listener) {
		this.onOkListener = listener;
	}

	public void showAlert(String message) {
		if (activity == null || activity.isFinishing())
			return;
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onOkListener != null)
							onOkListener.onOK();
					}
				}).show();
	}
}
