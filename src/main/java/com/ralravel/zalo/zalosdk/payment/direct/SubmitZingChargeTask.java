package com.ralravel.zalo.zalosdk.payment.direct;

import android.widget.EditText;

import com.ralravel.zalo.zalosdk.resource.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Charges the entered number of Zing Xu on the Zing wallet's page: at least 50 and at most the
 * balance (currentAmount). A valid number is filled into the page's charge form, which is submitted.
 */
class SubmitZingChargeTask implements CommonPaymentAdapter.PaymentTask {
	ZingCoinAdapter owner;
	String currentAmount;
	String payUrl;

	private static JSONObject error(String message) {
		JSONObject error = new JSONObject();
		try {
			error.put("resultCode", Integer.MIN_VALUE);
			error.put("errorStep", 2);
			error.put("shouldStop", false);
			error.put("resultMessage", message);
		} catch (JSONException e) {
		}
		return error;
	}

	@Override
	public JSONObject execute() {
		long coin, balance;
		try {
			coin = Long.parseLong(((EditText) owner.owner.findViewById(R.id.input_coin_amount)).getText().toString().trim());
			balance = Long.parseLong(currentAmount);
		} catch (NumberFormatException e) {
			return error("Số ZingXu phải là kiểu số");
		}
		if (coin > balance)
			return error("Bạn không đủ ZingXu để thanh toán");
		if (coin < 50)
			return error("Số ZingXu phải lớn hơn hoặc bằng 50");
		payUrl = "javascript:{document.getElementById('txtCoin').value='" + coin + "';submitCharge();};";
		return null;
	}

	@Override
	public void onCompleted(JSONObject result) {
		if (result == null)
			owner.webZingCoinBridge.loadUrl(payUrl);
		else
			owner.onPaymentComplete(result);
	}
}
