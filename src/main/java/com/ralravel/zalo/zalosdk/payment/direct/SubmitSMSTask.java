package com.ralravel.zalo.zalosdk.payment.direct;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books an SMS payment of the chosen amount for the SIM's operator (mno). The server answers the
 * service numbers and syntaxes for this order, its id and status URL; the page then opens the SMS
 * app.
 */
class SubmitSMSTask implements CommonPaymentAdapter.PaymentTask {
	SMSAdapter owner;
	String mno;

	@Override
	public JSONObject execute() {
		HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, StringResource.getURL("ZaloSMS"));
		SubmitFormTask.addOrder(request, owner, owner.amount);
		request.addParams("mno", mno);
		return request.getJSON();
	}

	@Override
	public void onCompleted(JSONObject result) {
		owner.enableSendButton();
		if (result != null && result.optInt("resultCode", -1) >= 0) {
			try {
				owner.setUpServicesPhone(result);
				return;
			} catch (JSONException e) {
				result = null;
			}
		}
		owner.onPaymentComplete(result);
	}
}
