package com.ralravel.zalo.zalosdk.payment.direct;

/**
 * The SMS page's amounts: the page hears the amount the user picks, and the pager knows the
 * service number of the picked amount.
 */
class PricePagerAdapter {

	interface SMSListerner {
		void onClickSMSListener(int amount);
	}

	private String currentServicesPhone;

	String getCurrentServicesPhone() {
		return currentServicesPhone;
	}
}
