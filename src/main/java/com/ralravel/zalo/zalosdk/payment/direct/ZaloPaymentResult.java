/*
 * Payment outcome fields that hold failure values and a zero amount until they are filled in.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

 class ZaloPaymentResult {

    public ZaloPaymentResultCode code = ZaloPaymentResultCode.ZAC_RESULTCODE_FAIL;
    public ZaloPaymentStatus status = ZaloPaymentStatus.ZAC_TRANXSTATUS_FAIL;
    public long amount = 0;
    public String appTranxID = "";
    public int channel;

    public ZaloPaymentResult() {}
}
