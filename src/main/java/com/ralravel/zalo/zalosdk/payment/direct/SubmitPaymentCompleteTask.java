package com.ralravel.zalo.zalosdk.payment.direct;

import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONObject;

/**
 * Tells the payment server the details of a completed payment of a channel (the Google purchase,
 * the Zing wallet's session). The answer is only logged.
 */
class SubmitPaymentCompleteTask implements CommonPaymentAdapter.PaymentTask {
	private final int channel;
	private final String extraData;

	SubmitPaymentCompleteTask(int channel, String extraData) {
		this.channel = channel;
		this.extraData = extraData;
	}

	@Override
	public JSONObject execute() {
		HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, StringResource.getURL("ZaloPaymentComplete"));
		request.addParams("channel", String.valueOf(channel));
		request.addParams("extraData", extraData);
		request.addParams("code", ZaloSDK.Instance.getOAuthCode());
		String deviceId = ZaloSDK.Instance.getDeviceId();
		if (!TextUtils.isEmpty(deviceId))
			request.addParams("zdId", deviceId);
		request.addParams("version", ZaloSDK.Instance.getVersion());
		return request.getJSON();
	}

	@Override
	public void onCompleted(JSONObject result) {
		Log.d("SubmitPaymentCompleteTask", String.valueOf(result));
	}
}
