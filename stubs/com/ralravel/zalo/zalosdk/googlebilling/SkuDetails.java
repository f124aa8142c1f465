/*
 * Stand-in for the Google Play in-app billing helper's SkuDetails (Google billing is not rebuilt
 * here): an item's price in VND.
 */
package com.ralravel.zalo.zalosdk.googlebilling;

public class SkuDetails {
	private final String sku;
	private final long priceAmountMicros;

	SkuDetails(String sku, long priceAmountMicros) {
		this.sku = sku;
		this.priceAmountMicros = priceAmountMicros;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return (priceAmountMicros / 1000000) + " \u20ab";
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return "VND";
	}
}
