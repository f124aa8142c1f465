package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An alert with one OK button; the listener hears the OK. Title, button text and whether the
 * button shows apply to the next showAlert.
 */
public class PaymentAlertDialog {

	public interface OnOkListener {
		void onOK();
	}

	private final Activity activity;
	private OnOkListener onOkListener;
	private String title, okTitle;
	private boolean hideOk;

	public PaymentAlertDialog(Activity activity) {
		this.activity = activity;
	}

	public void setOnOkListener(OnOkListener listener) {
		this.onOkListener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOkButtonTitle(String okTitle) {
		this.okTitle = okTitle;
	}

	public void hideOkButton(boolean hide) {
		this.hideOk = hide;
	}

	public void showAlert(String message) {
		if (activity == null || activity.isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false);
		if (!hideOk)
			builder.setPositiveButton(okTitle != null ? okTitle : activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (onOkListener != null)
						onOkListener.onOK();
				}
			});
		builder.show();
	}
}
