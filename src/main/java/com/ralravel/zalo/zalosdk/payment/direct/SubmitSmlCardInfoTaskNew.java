package com.ralravel.zalo.zalosdk.payment.direct;

import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;

import org.json.JSONObject;

/**
 * Fills the bank's card page with the entered card and submits it: the bridge's step script
 * (ConfigUnzip/js) with znp_init_atm(bankCode, name, number, month, year, atmFlag).
 */
class SubmitSmlCardInfoTaskNew implements CommonPaymentAdapter.PaymentTask {
	WebPaymentBridge paymentBridge;
	ATMBankCardInfoPaymentAdapter owner;
	int atmFlag;
	String bankCode;
	private String script;

	public JSONObject execute() {
		script = CommonXMLParser.getInstanceJavascript().loadJs(paymentBridge.getScriptFile()) + " znp_init_atm("
				+ JSONObject.quote(bankCode) + "," + JSONObject.quote(owner.getCardName()) + ","
				+ JSONObject.quote(owner.getCardNumber()) + "," + JSONObject.quote(owner.getCardMonth()) + ","
				+ JSONObject.quote(owner.getCardYear()) + "," + atmFlag + ");};";
		return null;
	}

	public void onCompleted(JSONObject result) {
		if (result != null)
			owner.onPaymentComplete(result);
		else
			paymentBridge.loadUrl(script);
	}
}
