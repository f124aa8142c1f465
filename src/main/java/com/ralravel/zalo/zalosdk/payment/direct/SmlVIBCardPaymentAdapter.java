package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.Bundle;

import com.ralravel.zalo.zalosdk.common.Constant;

/**
 * VIB's pages: the internet-banking login (pageId 123435), then the OTP (123436).
 */
class SmlVIBCardPaymentAdapter extends SmlCardPaymentAdapter {

	public SmlVIBCardPaymentAdapter(PaymentChannelActivity owner, Bundle savedInstanceState) {
		super(owner, savedInstanceState);
	}

	@Override
	protected int otpPageId() {
		return Constant.BANK_PAGEID.VIB_OTPPAGE;
	}
}
