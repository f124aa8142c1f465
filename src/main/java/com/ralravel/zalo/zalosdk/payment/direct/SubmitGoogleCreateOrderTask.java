package com.ralravel.zalo.zalosdk.payment.direct;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONObject;

/**
 * Books the order of a Google Play item (skuID) on the payment server, which answers its id and
 * the app's Google Play public key; the page then sets up billing with that key.
 */
class SubmitGoogleCreateOrderTask implements CommonPaymentAdapter.PaymentTask {
	ZaloPaymentInfo info;
	GooglePaymentAdapter owner;

	@Override
	public JSONObject execute() {
		HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, StringResource.getURL("ZaloGoogleWallet") + "/create-order");
		SubmitFormTask.addOrder(request, owner, info.amount);
		request.addParams("skuID", info.skuID);
		request.addParams("payType", info.payType);
		return request.getJSON();
	}

	@Override
	public void onCompleted(JSONObject result) {
		if (result == null || result.optInt("resultCode", -1) < 0) {
			owner.onPaymentComplete(result);
			return;
		}
		owner.zacTranxID = result.optString("zacTranxID");
		owner.setUpGooglePayment(result.optString("publicKey"));
	}
}
