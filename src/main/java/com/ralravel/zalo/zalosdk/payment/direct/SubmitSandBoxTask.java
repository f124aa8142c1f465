package com.ralravel.zalo.zalosdk.payment.direct;

/**
 * A test payment on the sandbox server: the order's amount, or the one the page lets the user
 * enter (its "amount" field) when the order has none.
 */
class SubmitSandBoxTask extends SubmitFormTask {
	long amount;

	@Override
	String urlName() {
		return "ZaloSandbox";
	}

	@Override
	int channel() {
		return 0;
	}

	@Override
	long amount() {
		return amount;
	}
}
