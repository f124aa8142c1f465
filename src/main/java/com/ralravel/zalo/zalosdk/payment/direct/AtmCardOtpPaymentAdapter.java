package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.Bundle;

/**
 * The OTP page of an ATM card's bank (config page zalosdk_activity_atm_card_otp).
 */
class AtmCardOtpPaymentAdapter extends SmlCardPaymentAdapter {

	public AtmCardOtpPaymentAdapter(PaymentChannelActivity owner, Bundle savedInstanceState) {
		super(owner, savedInstanceState);
	}

	@Override
	public String getPageString() {
		return "zalosdk_activity_atm_card_otp";
	}
}
