/*
 * Stand-in for the Google Play in-app billing helper's Purchase, which the payment SDK carries in
 * its own package (Google billing is not rebuilt here): the same bought item as the other SDK's copy.
 */
package vn.zg.py.zmpsdk.helper.google;

import org.json.JSONException;

public class Purchase extends com.ralravel.zalo.zalosdk.googlebilling.Purchase {
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		super(itemType, jsonPurchaseInfo, signature);
	}
}
