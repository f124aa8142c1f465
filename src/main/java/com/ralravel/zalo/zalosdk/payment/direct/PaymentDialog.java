package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * The base of the payment's own dialogs: no title; subclasses set their layout in onCreate.
 */
public class PaymentDialog extends Dialog {

	public PaymentDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
