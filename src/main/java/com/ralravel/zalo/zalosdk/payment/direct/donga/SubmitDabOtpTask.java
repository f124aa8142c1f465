/*
 * Reads the OTP from the page's form values, validates it, and either returns an error JSON or
 * fills a JavaScript template with the OTP. onCompleted passes an error to the adapter's
 * onPaymentComplete; with no error it loads the script through the bridge. execute sets payUrl and
 * onCompleted reads it, so both must run on the same instance in that order.
 */
package com.ralravel.zalo.zalosdk.payment.direct.donga;

import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.payment.direct.CommonPaymentAdapter;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitDabOtpTask implements CommonPaymentAdapter.PaymentTask {

	public SmlDABCardPaymentAdapter owner;
	public String zacTranxID;
	public String mac;
	public int atmFlag = 1;
	public String bankCode;
	public String value;
	public String payUrl;

	public static boolean oneTime = true;

	@Override
	public JSONObject execute() {
		owner.setSmlOTP(true);
		JSONObject errorCode = null;
		String smlOTP = "";
		try {
			List<JSONObject> valArray = CommonXMLParser
					.getInstance(owner.owner, owner.getPageString()).getFactory().getParamValue(owner);

			// Takes the first entry that has "param", a non-empty "value" and an "otp" key, with
			// all whitespace removed; for example "12 34 56" becomes "123456".
			for (JSONObject valItem : valArray) {
				if (valItem.has("param")) {
					if (!TextUtils.isEmpty(valItem.getString("value"))) {
						if (valItem.has("otp")) {
							smlOTP = valItem.getString("otp");
							
							smlOTP = smlOTP.replaceAll("\\s", "");
							// When the stripped OTP equals this fixed literal, payment info is
							// saved before continuing.
							if (smlOTP.equals("14411441")) {
								owner.savePaymentInfo();
							}
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Both errors carry resultCode Integer.MIN_VALUE, errorStep 2 and shouldStop false. An
		// empty OTP asks for a code; \w+ rejects anything but ASCII letters, digits and
		// underscore, such as "12-34".
		if (TextUtils.isEmpty(smlOTP)) {
			errorCode = new JSONObject();
			try {
				errorCode.put("resultCode", Integer.MIN_VALUE);
				errorCode.put("errorStep", 2);
				errorCode.put("shouldStop", false);
				errorCode.put("resultMessage", "Vui lòng nhập mã OTP");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (!smlOTP.matches("\\w+")) {
			errorCode = new JSONObject();
			try {
				errorCode.put("resultCode", Integer.MIN_VALUE);
				errorCode.put("errorStep", 2);
				errorCode.put("shouldStop", false);
				errorCode.put("resultMessage",
						"Vui lòng không nhập ký tự đặc biệt");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
				String script = CommonXMLParser.getInstanceJavascript().loadJs(
						"znp_dab_submit_otp_v2.js");
				// The replacement is literal, and the \w+ check keeps quotes and other punctuation
				// out of the generated script.
				script = script.replace("[otpcode]", smlOTP);
				Log.i("debuglog", " submit otp js");
				payUrl = script.toString();
		}

		return errorCode;
	}

	@Override
	public void onCompleted(JSONObject result) {
		// A null result means validation passed and payUrl holds the script.
		if (result != null) {
			owner.onPaymentComplete(result);
		} else {
				// run script in webview
				owner.paymentBridge.loadUrl(payUrl);
		}
	}
}
