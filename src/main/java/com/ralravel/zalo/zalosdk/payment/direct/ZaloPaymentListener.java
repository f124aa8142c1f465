/*
 * Callbacks through which a payment flow reports completion, an SMS message, or cancellation.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

public interface ZaloPaymentListener {

    void onComplete(ZaloPaymentWraper response);
    void onSMSCallBack(String mo);
    void onCancel();
}
