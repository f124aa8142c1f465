/*
 * Stand-in for the Google Play in-app billing helper's Purchase, which the payment SDK carries in
 * its own package (Google billing is not rebuilt here): a bought item, read from its purchase JSON.
 */
package vn.zg.py.zmpsdk.helper.google;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String originalJson, signature, developerPayload;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.developerPayload = new JSONObject(jsonPurchaseInfo).optString("developerPayload");
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
