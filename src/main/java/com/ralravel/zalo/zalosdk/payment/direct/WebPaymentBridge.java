package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.webkit.WebView;

/**
 * The hidden WebView that drives a bank's payment page (GlobalData keeps the current one).
 */
public class WebPaymentBridge extends WebView {

	public WebPaymentBridge(Context context) {
		super(context);
	}
}
