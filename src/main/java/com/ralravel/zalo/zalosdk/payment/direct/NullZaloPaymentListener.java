package com.ralravel.zalo.zalosdk.payment.direct;

/**
 * The listener used when the game gave none: hears and does nothing.
 */
class NullZaloPaymentListener implements ZaloPaymentListener {
	@Override
	public void onComplete(ZaloPaymentWraper response) {
	}

	@Override
	public void onSMSCallBack(String mo) {
	}

	@Override
	public void onCancel() {
	}
}
