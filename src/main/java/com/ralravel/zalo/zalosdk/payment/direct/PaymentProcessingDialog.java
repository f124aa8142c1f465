package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog that shows a spinning progress view while a request runs, or the outcome of a
 * payment. The listener hears when the user closes it.
 */
public class PaymentProcessingDialog extends Dialog {

	public interface OnCloseListener {
		void onClose();
	}

	/** What the dialog tells the user: a request of that kind is running, or the payment succeeded. */
	public enum Status {
		PROCESSING, ATMPROCESSING, OTPROCESSING, ZINGCOINPROCESSING, SUCCESS
	}

	/** True while showView or a message view has the dialog shown. */
	public boolean isShow;
	private final ProgressBar progress;
	private final TextView message;

	public PaymentProcessingDialog(Context context, final OnCloseListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		progress = new ProgressBar(context);
		message = new TextView(context);
		message.setVisibility(View.GONE);
		root.addView(progress);
		root.addView(message);
		setContentView(root);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isShow = false;
				if (listener != null)
					listener.onClose();
			}
		});
	}

	private void show(boolean spinning, String text, boolean cancelable) {
		progress.setVisibility(spinning ? View.VISIBLE : View.GONE);
		message.setVisibility(text == null ? View.GONE : View.VISIBLE);
		message.setText(text);
		setCancelable(cancelable);
		isShow = true;
		show();
	}

	public void showView(Status status) {
		if (status == Status.SUCCESS)
			show(false, "Giao dịch thành công", true);
		else
			show(true, "Đang xử lý, vui lòng chờ trong giây lát", false);
	}

	public void showUnSuccessView(String text) {
		show(false, text, true);
	}

	public void showProcessingTransactionView(String text) {
		show(true, text, false);
	}

	public void hideView() {
		isShow = false;
		dismiss();
	}

	public void closeView() {
		removeAllCallBack();
		hideView();
	}

	/** Nothing is scheduled on this dialog, so there is nothing to cancel. */
	public void removeAllCallBack() {
	}
}
