package com.ralravel.zalo.zalosdk.payment.direct;

import com.ralravel.zalo.zalosdk.resource.StringResource;

/**
 * Pays with a Zing card: its code and serial number, as the page's fields give them.
 */
class SubmitZingCardTask extends SubmitFormTask {
	@Override
	String urlName() {
		return "ZaloZingCard";
	}

	@Override
	int channel() {
		return StringResource.getChannel("ZING_CARD");
	}
}
