package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credit card: books the order (getURL("ZaloCreditCard") + "/req-credit") and opens the card
 * gateway's page in the browser. The gateway sends the card holder back with
 * zalosdk://payment-complete?transactionID=... (or payment-cancel); PaymentChannelActivity
 * then restores the order's intent and asks the transaction's status. Orders waiting for the
 * browser are kept in the preferences "zacCreditCard".
 */
public class CreditcardPaymentAdapter extends CommonPaymentAdapter {
	private static final String PREFS = "zacCreditCard";
	private String zacTranxID, statusUrl, from;

	public CreditcardPaymentAdapter(PaymentChannelActivity owner, Bundle savedInstanceState) {
		super(owner, savedInstanceState);
	}

	@Override
	public String getPageString() {
		return "";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_credit_card;
	}

	@Override
	protected void initPage(Bundle savedInstanceState) {
	}

	/** The intent of the order that waits for that transaction, or null. */
	public static Intent restoreIntent(Context context, String transactionId) {
		try {
			JSONObject order = new JSONObject(context.getSharedPreferences(PREFS, 0).getString(transactionId, null));
			Intent intent = new Intent();
			intent.putExtra("payInfo", order.getString("payInfo"));
			intent.putExtra("paymentOption", order.optString("paymentOption", null));
			intent.putExtra("smsServicePhones", order.optString("smsServicePhones", null));
			intent.putExtra("forceOffForm", order.optBoolean("forceOffForm"));
			intent.putExtra("channelVisible", order.optInt("channelVisible", 1));
			intent.putExtra("minAmount", order.optInt("minAmount", -1));
			intent.putExtra("maxAmount", order.optInt("maxAmount", -1));
			return intent;
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether the transaction waits for its status; it becomes the one getStatus asks. */
	public boolean isTransactionExist(String transactionId) {
		try {
			JSONObject order = new JSONObject(owner.getSharedPreferences(PREFS, 0).getString(transactionId, null));
			zacTranxID = transactionId;
			statusUrl = order.getString("statusUrl");
			from = order.getString("from");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void getStatus() {
		processingDlg.showView(PaymentProcessingDialog.Status.PROCESSING);
		GetStatusTask task = new GetStatusTask();
		task.owner = this;
		task.statusUrl = statusUrl;
		task.zacTranxID = zacTranxID;
		task.from = from;
		task.channel = StringResource.getChannel("CREDIT_CARD");
		executePaymentTask(task);
	}

	public void removeTransaction(String transactionId) {
		owner.getSharedPreferences(PREFS, 0).edit().remove(transactionId).commit();
	}

	@Override
	protected PaymentTask getPaymentTask() {
		return new PaymentTask() {
			@Override
			public JSONObject execute() {
				try {
					String back = "zalosdk://";
					HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST,
							StringResource.getURL("ZaloCreditCard") + "/req-credit");
					request.addParams("appId", String.valueOf(info.appID));
					request.addParams("appTranxID", info.appTranxID);
					request.addParams("appTime", String.valueOf(info.appTime));
					request.addParams("amount", String.valueOf(info.amount));
					request.addParams("embedData", info.embedData);
					request.addParams("mac", info.mac);
					request.addParams("appUser", info.appUser);
					request.addParams("UDID", DeviceHelper.getUDID(owner));
					request.addParams("redirectUrl", back + "payment-complete");
					request.addParams("cancelUrl", back + "payment-cancel");
					request.addParams(StringResource.getString("OAuthCodeParam"), ZaloSDK.Instance.getOAuthCode());
					request.addParams("version", ZaloSDK.Instance.getVersion());
					return request.getJSON();
				} catch (Exception e) {
					Log.e(e);
					return null;
				}
			}

			@Override
			public void onCompleted(JSONObject result) {
				if (result == null || result.optInt("resultCode", -1) < 0) {
					onPaymentComplete(result);
					return;
				}
				try {
					Intent intent = owner.getIntent();
					JSONObject order = new JSONObject().put("payInfo", intent.getStringExtra("payInfo"))
							.put("paymentOption", intent.getStringExtra("paymentOption"))
							.put("smsServicePhones", intent.getStringExtra("smsServicePhones"))
							.put("forceOffForm", owner.forceOffForm).put("channelVisible", owner.channelVisible)
							.put("minAmount", owner.minAmount).put("maxAmount", owner.maxAmount)
							.put("statusUrl", result.getString("statusUrl")).put("from", result.optString("src"));
					owner.getSharedPreferences(PREFS, 0).edit().putString(result.getString("zacTranxID"), order.toString()).commit();
					processingDlg.hideView();
					owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getString("payUrl"))));
					owner.finish();
				} catch (JSONException e) {
					onPaymentComplete(null);
				}
			}
		};
	}
}
