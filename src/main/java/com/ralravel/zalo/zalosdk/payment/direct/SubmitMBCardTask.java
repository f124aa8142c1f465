package com.ralravel.zalo.zalosdk.payment.direct;

import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the MB page's entries (static password, captcha, OTP) and builds the javascript: URL
 * that sets them on the bank's page and calls the page's submit function (owner.submitScript).
 * onCompleted loads it into the bridge, or shows the entry's error.
 */
class SubmitMBCardTask implements CommonPaymentAdapter.PaymentTask {
	MBSmlCardPaymentAdapter owner;
	String payUrl;

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("resultCode", Integer.MIN_VALUE).put("errorStep", 2).put("shouldStop", false)
				.put("resultMessage", message);
	}

	public JSONObject execute() {
		String otp = "", captCha = "";
		StringBuilder js = new StringBuilder("javascript:{");
		try {
			for (JSONObject param : CommonXMLParser.getInstance(owner.owner, owner.getPageString()).getFactory().getParamValue(owner)) {
				if (param.has("resultCode"))
					return param;
				String value = param.getString("value").replaceAll("\\s", "");
				if (TextUtils.isEmpty(value))
					continue;
				if (param.has("otp"))
					otp = value;
				else if (param.has("captCha"))
					captCha = value;
				String id = JSONObject.quote(param.getString("param"));
				js.append("if (document.getElementById(").append(id).append(") != null) {document.getElementById(")
						.append(id).append(").value=").append(JSONObject.quote(value)).append(";};");
			}
			if (TextUtils.isEmpty(captCha))
				return error("Vui lòng nhập chuỗi ký tự bảo mật");
			if (TextUtils.isEmpty(otp))
				return error("Vui lòng nhập mã OTP");
			if (!otp.matches("\\w+"))
				return error("Vui lòng không nhập ký tự đặc biệt");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payUrl = js.append(owner.submitScript).append("();}").toString();
		return null;
	}

	public void onCompleted(JSONObject result) {
		if (result != null)
			owner.onPaymentComplete(result);
		else
			owner.paymentBridge.loadUrl(payUrl);
	}
}
