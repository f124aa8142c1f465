package com.ralravel.zalo.zalosdk.payment.direct;

/**
 * Hears the stored SMS transactions that getSucessSMSTransaction finds paid, failed or expired, and
 * the end of its polling.
 */
public interface ZaloSMSPaymentListener {
	void onComplete(ZaloPaymentWraper response);

	void onSMSTransactionTimeOut();
}
