package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.SharedPreferences;
import android.os.Build;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.model.BankInfo;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.payment.atm.ATMPaymentView;
import com.ralravel.zalo.zalosdk.payment.atm.CardInfo;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books the ATM order for the chosen bank (getURL("ZaloATM") + "/req-atm"). On success it keeps
 * the order and the card in zacPref and GlobalData for the bank's pages and opens the bank's
 * payment page: in the hidden WebPaymentBridge, as the described form of ATMPaymentView
 * (BankInfo.isPayWeb 1) or as a whole web page (isPayWeb 2).
 */
class SubmitAtmBankCardSelectorTask implements CommonPaymentAdapter.PaymentTask {
	ATMBankCardInfoPaymentAdapter owner;
	private BankInfo bank;
	private long amount;

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("resultCode", Integer.MIN_VALUE).put("shouldStop", false).put("resultMessage", message);
	}

	public JSONObject execute() {
		ZaloPaymentInfo info = owner.info;
		bank = ATMBankCardInfoPaymentAdapter.bankInfo;
		try {
			// a field the page's config rejects ends the task with its message
			for (JSONObject param : CommonXMLParser.getInstance(owner.owner, owner.getPageString()).getFactory().getParamValue(owner))
				if (param.has("resultCode"))
					return param;
			if (bank == null)
				return error("Vui lòng chọn ngân hàng");
			try {
				amount = info.amount > 0 ? info.amount : Long.parseLong(owner.amount.getText().toString().trim());
			} catch (NumberFormatException e) {
				return error("Vui lòng nhập số tiền");
			}
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, StringResource.getURL("ZaloATM") + "/req-atm");
			request.addParams("appId", String.valueOf(info.appID));
			request.addParams("appTranxID", info.appTranxID);
			request.addParams("appTime", String.valueOf(info.appTime));
			request.addParams("amount", String.valueOf(amount));
			request.addParams("embedData", info.embedData);
			request.addParams("mac", info.mac);
			request.addParams("appUser", info.appUser);
			request.addParams("bankCode", bank.bankCode);
			request.addParams("UDID", DeviceHelper.getUDID(owner.owner));
			request.addParams("pl", "android");
			request.addParams("av", AppInfo.getVersionName(owner.owner.getApplicationContext()));
			request.addParams("distrSrc", ZingAnalyticsManager.getInstance().getStorage().getDistributionSource());
			request.addParams("sdkId", ZingAnalyticsManager.getInstance().getStorage().getSDKId());
			request.addParams("osv", Build.VERSION.RELEASE);
			request.addParams("conn", Utils.getConnectionType(owner.owner));
			request.addParams("description", info.description == null ? "" : URLEncoder.encode(info.description, "utf-8"));
			request.addParams(StringResource.getString("OAuthCodeParam"), ZaloSDK.Instance.getOAuthCode());
			request.addParams("version", ZaloSDK.Instance.getVersion());
			return request.getJSON();
		} catch (Exception e) {
			Log.e(e);
		}
		return null;
	}

	public void onCompleted(JSONObject result) {
		if (result == null || result.optInt("resultCode", -1) < 0) {
			owner.onPaymentComplete(result);
			return;
		}
		String payUrl = result.optString("payUrl");
		GlobalData.cardName = owner.getCardName();
		GlobalData.cardNumber = owner.getCardNumber();
		GlobalData.cardMonth = owner.getCardMonth();
		GlobalData.cardYear = owner.getCardYear();
		GlobalData.bankCode = bank.bankCode;
		SharedPreferences.Editor editor = owner.owner.getSharedPreferences("zacPref", 0).edit();
		editor.putString("zacTranxID", result.optString("zacTranxID"));
		editor.putString("mac", result.optString("mac"));
		editor.putString("statusUrl", result.optString("statusUrl"));
		editor.putString("from", result.optString("src"));
		editor.putString("bankCode", bank.bankCode);
		editor.putString("bankName", bank.nameDisplay);
		editor.putInt("atmFlag", bank.opt);
		editor.putString("payUrl", payUrl);
		editor.putString("intputMoney", String.valueOf(amount));
		editor.putString("cardName", GlobalData.cardName);
		editor.putString("cardNumber", GlobalData.cardNumber);
		editor.putString("cardMonth", GlobalData.cardMonth);
		editor.putString("cardYear", GlobalData.cardYear);
		editor.commit();

		// the bank's pages wait as long as an asynchronous payment may take
		long duration = 1800000;
		try {
			duration = Long.parseLong(StringResource.getString("durationTimeForAsync"));
		} catch (NumberFormatException e) {
		}
		GlobalData.transactionTimeOut = System.currentTimeMillis() + duration;

		if (bank.isPayWeb == 1) {
			CardInfo card = new CardInfo();
			card.setBankCode(bank.bankCode);
			card.setCardName(GlobalData.cardName);
			card.setCardNumber(GlobalData.cardNumber);
			card.setCardMonth(GlobalData.cardMonth);
			card.setCardYear(GlobalData.cardYear);
			owner.owner.addMyView2(new ATMPaymentView(owner.owner, payUrl, card, result.optString("startScript"), owner));
		} else if (bank.isPayWeb == 2) {
			CommonPaymentAdapter.processingDlg.hideView();
			owner.owner.showFullWebViewATM(payUrl);
		} else if (bank.bankCode.contains("123PVIB")) {
			owner.loadSmlVIBPayUrl(payUrl);
		} else {
			owner.loadSmlPayUrl(payUrl);
		}
	}
}
