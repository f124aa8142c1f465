/*
 * Polls an SMS payment status URL, putting all parameters in the query string of a POST request.
 * It retries every second until a final non-zero status or a 20 s timeout. onCompleted hides the
 * SMS loading indicator on the UI thread and reports to the owner only when the status is 1.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.view.View;

import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class GetStatusTaskSMS implements CommonPaymentAdapter.PaymentTask {

	public String statusUrl;
	public String zacTranxID;
	public long amount;
	public int channel;
	public String from;
	public CommonPaymentAdapter owner;
	public long timeOut = 20000;

	@Override
	public JSONObject execute() {
		StringBuilder requestUrl = new StringBuilder();
		try {
			requestUrl.append(URLDecoder.decode(statusUrl, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (amount == 0)
			amount = owner.info.amount;

		// Parameters are appended to the decoded URL as a query string rather than added as
		// request params as in GetStatusTask.
		requestUrl.append("?zacTranxID=").append(zacTranxID);
		requestUrl.append("&UDID=").append(DeviceHelper.getUDID(owner.owner));
		requestUrl.append("&from=").append(from);
		requestUrl.append("&version=").append(ZaloSDK.Instance.getVersion());
		String deviceId = ZaloSDK.Instance.getDeviceId();
		// zdId is sent only when a non-empty device id exists.
		if (deviceId != null && deviceId.length() > 0)
			requestUrl.append("&zdId=").append(deviceId);

		HttpClientRequest httpRequest = new HttpClientRequest(HttpClientRequest.Type.POST, requestUrl.toString());

		JSONObject result = null;
		long startTime = System.currentTimeMillis();
		try {
			// Same polling rule as GetStatusTask: stop on e >= 0 with a nonzero status, else sleep
			// 1 s, giving about 20 attempts within 20000 ms.
			while (System.currentTimeMillis() - startTime <= timeOut) {
				result = httpRequest.getJSON();
				if ((result.getInt("e") >= 0) && (result.getInt("status") != 0))
					break;
				Thread.sleep(1000);
			}

			if (amount == 0)
				amount = result.optLong("amount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null)
			Log.d(getClass().getSimpleName(), result.toString());

		return result;
	}

	@Override
	public void onCompleted(JSONObject result) {
		// Change to ui thread
		Log.d(getClass().getSimpleName(), "LOADING 3S TIME OUT");
		try {
			// The progress view is changed through runOnUiThread because Android views may only be
			// touched on the UI thread.
			owner.owner.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					owner.owner.findViewById(R.id.progress_loading_sms).setVisibility(View.GONE);
				}
			});

			// Only status 1 reaches owner.onPaymentComplete. A null result, another status or a
			// missing key produces no callback, and the exception path is only printed.
			if (result != null && result.getInt("status") == 1) {
				result.put("resultCode", 1);
				result.put("shouldStop", true);
				result.put("channel", channel);
				result.put("appTranxID", owner.info.appTranxID);
				owner.onPaymentComplete(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
