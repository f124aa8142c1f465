package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of the user's gift codes {codes:[{code, amount, expiredDate}], total, maxPaging}.
 * It keeps the count, the paging and the loaded codes in zacPref under keys that end with the Zalo
 * id, then shows the count on the gateway, or the codes on the redeem page (owner).
 */
class GetGiftCodeTask implements CommonPaymentAdapter.PaymentTask {
	RedeemCodeAdapter owner;
	private PaymentGatewayActivity gateway;
	private ZaloPaymentInfo info;
	private final int page;

	GetGiftCodeTask(PaymentGatewayActivity gateway, ZaloPaymentInfo info) {
		this.gateway = gateway;
		this.info = info;
		this.page = 1;
	}

	GetGiftCodeTask(int page) {
		this.page = page;
	}

	private Context context() {
		return owner != null ? owner.owner : gateway;
	}

	@Override
	public JSONObject execute() {
		ZaloPaymentInfo order = owner != null ? owner.info : info;
		HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, StringResource.getURL("ZaloGiftCode"));
		request.addParams("appID", String.valueOf(order.appID));
		request.addParams("amount", String.valueOf(order.amount));
		request.addParams("page", String.valueOf(page));
		request.addParams("pageSize", String.valueOf(RedeemCodeAdapter.MAX_CODE_PER_REQUEST > 0 ? RedeemCodeAdapter.MAX_CODE_PER_REQUEST : 20));
		request.addParams("code", ZaloSDK.Instance.getOAuthCode());
		request.addParams("version", ZaloSDK.Instance.getVersion());
		return request.getJSON();
	}

	@Override
	public void onCompleted(JSONObject result) {
		if (result == null || result.optInt("errorCode", -1) < 0)
			return;
		long zaloId = ZaloSDK.Instance.getZaloId();
		SharedPreferences pref = context().getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		JSONArray codes = result.optJSONArray("codes");
		pref.edit().putInt(RedeemCodeAdapter.KEY_TOTAL_CODE + zaloId, result.optInt("total"))
				.putInt(RedeemCodeAdapter.KEY_MAX_PAGING + zaloId, result.optInt("maxPaging"))
				.putInt(RedeemCodeAdapter.KEY_CURRENT_PAGE + zaloId, page)
				.putLong(RedeemCodeAdapter.KEY_EXPIRED_TIME + zaloId, System.currentTimeMillis()).commit();
		if (gateway != null) {
			gateway.showGiftCodeTotal();
			return;
		}
		try {
			JSONArray saved = null;
			String cached = pref.getString(RedeemCodeAdapter.KEY_CACHE_CODE_LIST + zaloId, null);
			if (page > 1 && cached != null && codes != null) {
				saved = new JSONArray(cached);
				for (int i = 0; i < codes.length(); i++)
					saved.put(codes.get(i));
			}
			owner.displayListGiftCode(codes, saved);
		} catch (Exception e) {
			Log.e(e);
		}
	}
}
