/*
 * Stand-in for the Google Play in-app billing helper's Inventory (Google billing is not rebuilt
 * here): the owned purchases and the details of queried items.
 */
package com.ralravel.zalo.zalosdk.googlebilling;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
