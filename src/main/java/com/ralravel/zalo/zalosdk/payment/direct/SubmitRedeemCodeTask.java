package com.ralravel.zalo.zalosdk.payment.direct;

import com.ralravel.zalo.zalosdk.resource.StringResource;

/**
 * Pays with a gift code of the user.
 */
class SubmitRedeemCodeTask extends SubmitFormTask {
	@Override
	String urlName() {
		return "ZaloRedeemCode";
	}

	@Override
	int channel() {
		return StringResource.getChannel("GIFT_CODE");
	}
}
