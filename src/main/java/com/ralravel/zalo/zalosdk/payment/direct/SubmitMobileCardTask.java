package com.ralravel.zalo.zalosdk.payment.direct;

/**
 * Pays with a phone card of the chosen operator (channel 121, 122 or 123).
 */
class SubmitMobileCardTask extends SubmitFormTask {
	int channel;

	@Override
	String urlName() {
		return "ZaloTelco";
	}

	@Override
	int channel() {
		return channel;
	}
}
