/*
 * Mutable holder for one payment outcome: result code, status, amount, app transaction ID,
 * channel, billing result and purchase, plus an optional developer price string. The
 * seven-argument constructor leaves priceDev null, and the eight-argument one sets it.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import com.ralravel.zalo.zalosdk.googlebilling.IabResult;
import com.ralravel.zalo.zalosdk.googlebilling.Purchase;

public class ZaloPaymentWraper {
	public ZaloPaymentResultCode code;
	public ZaloPaymentStatus status;
	public long amount;
	public String appTranxID;
	public int channel;
	public IabResult result;
	public Purchase info;
	public String priceDev;
	
	public ZaloPaymentWraper(ZaloPaymentResultCode code,
			ZaloPaymentStatus status, long amount, String appTranxID, int channel, IabResult result, Purchase info) {
		super();
		this.code = code;
		this.status = status;
		this.amount = amount;
		this.appTranxID = appTranxID;
		this.channel = channel;
		this.result = result;
		this.info = info;
	}

	public ZaloPaymentWraper(ZaloPaymentResultCode code,
			ZaloPaymentStatus status, long amount, String appTranxID,
			int channel, IabResult result, Purchase info,
			String priceDev) {
		super();
		this.code = code;
		this.status = status;
		this.amount = amount;
		this.appTranxID = appTranxID;
		this.channel = channel;
		this.result = result;
		this.info = info;
		this.priceDev = priceDev;
	}
	
}
