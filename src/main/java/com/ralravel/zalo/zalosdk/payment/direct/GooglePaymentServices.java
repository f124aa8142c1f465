package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.content.Intent;

import com.ralravel.zalo.zalosdk.googlebilling.IabHelper;
import com.ralravel.zalo.zalosdk.googlebilling.Purchase;
import com.ralravel.zalo.zalosdk.googlebilling.SkuDetails;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Google Play in-app billing for the payment service, over the billing helper.
 */
class GooglePaymentServices {
	private IabHelper helper;

	void setupGoogleBilling(Activity activity, String base64PublicKey, IabHelper.OnIabSetupFinishedListener listener) {
		helper = new IabHelper(activity, base64PublicKey);
		helper.startSetup(listener);
	}

	void destroy() {
		if (helper != null)
			helper.dispose();
		helper = null;
	}

	void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
		helper.consumeAsync(purchase, listener);
	}

	void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
		helper.queryInventoryAsync(listener);
	}

	/**
	 * The item's price as {price_amount_micros, price_currency_code, price}, or "" when Google Play
	 * does not know the item. Blocks: called off the UI thread.
	 */
	String getPricesDev(String sku, String itemType) {
		try {
			SkuDetails details = helper.queryInventory(true, Collections.singletonList(sku)).getSkuDetails(sku);
			if (details == null)
				return "";
			return new JSONObject().put("price_amount_micros", String.valueOf(details.getPriceAmountMicros()))
					.put("price_currency_code", details.getPriceCurrencyCode()).put("price", details.getPrice()).toString();
		} catch (Exception e) {
			return "";
		}
	}

	void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener,
			String developerPayload) {
		helper.launchPurchaseFlow(activity, sku, itemType, requestCode, listener, developerPayload);
	}

	boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return helper.handleActivityResult(requestCode, resultCode, data);
	}
}
