package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A dialog that shows a spinning progress view while a request runs. The listener hears when the
 * user closes it.
 */
public class PaymentProcessingDialog extends Dialog {

	public interface OnCloseListener {
		void onClose();
	}

	public PaymentProcessingDialog(Context context, final OnCloseListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null)
					listener.onClose();
			}
		});
	}
}
