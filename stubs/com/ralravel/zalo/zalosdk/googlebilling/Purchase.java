/*
 * Stand-in for the Google Play in-app billing helper's Purchase (Google billing is not rebuilt
 * here): a bought item, read from its purchase JSON.
 */
package com.ralravel.zalo.zalosdk.googlebilling;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String itemType, originalJson, signature, orderId, sku, developerPayload;
	private final long purchaseTime;
	private final int purchaseState;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.orderId = json.optString("orderId");
		this.sku = json.optString("productId");
		this.purchaseTime = json.optLong("purchaseTime");
		this.purchaseState = json.optInt("purchaseState");
		this.developerPayload = json.optString("developerPayload");
	}

	public String getItemType() {
		return itemType;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
