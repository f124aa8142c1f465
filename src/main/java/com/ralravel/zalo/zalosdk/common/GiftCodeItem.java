package com.ralravel.zalo.zalosdk.common;

import org.json.JSONObject;

/**
 * A gift code of the user, as the server lists it: code, value and expiry date.
 */
public class GiftCodeItem {
	public String code;
	public long amount;
	public String expiredDate;

	public GiftCodeItem(JSONObject json) {
		code = json.optString("code");
		amount = json.optLong("amount");
		expiredDate = json.optString("expiredDate");
	}
}
