/*
 * Asks the payment server for the status of one transaction by POSTing to statusUrl. It repeats
 * the request once per second until the server answers with a non-negative "e" and a nonzero
 * "status", or until the timeout ends. When the final status is 0, the transaction is saved to the
 * local transaction store. When it is 1, a SubmitPaymentCompleteTask is run through the owning
 * adapter. onCompleted then tags the result, records the last successful channel in shared
 * preferences and hands the result to the owner.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.Transaction;
import com.ralravel.zalo.zalosdk.common.TransactionDataSource;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStatusTask implements CommonPaymentAdapter.PaymentTask {

	public String statusUrl;
	public String zacTranxID;
	public long amount;
	public int channel;
	public String from;
	public CommonPaymentAdapter owner;
	public long timeOut = 30000;
	public String extraData;

	@Override
	public JSONObject execute() {
		Log.i("debuglog", "GetStatusTask======== execute");
		// An amount of 0 means it was not set by the caller, so the owner's payment amount is used
		// instead.
		String appTranxID = owner.info.appTranxID;
		if (amount == 0)
			amount = owner.info.amount;

		JSONObject result = null;
		try {
			// The timeout can be overridden by the "get_status_timeOut" string resource. A missing
			// or non-numeric value throws NumberFormatException, and the 30000 ms default is kept.
			timeOut = Long.parseLong(StringResource.getString("get_status_timeOut"));
			Log.i("debuglog", "GetStatusTask======== timeOut: " + timeOut);
		} catch (NumberFormatException e) {
			// keep the default timeout
		}
		long startTime = System.currentTimeMillis();

		try {
			// statusUrl is held URL-encoded and is decoded as UTF-8 before use, while parameters
			// travel as POST params.
			HttpClientRequest req = new HttpClientRequest(HttpClientRequest.Type.POST, URLDecoder.decode(statusUrl, "utf-8"));
			req.addParams("appId", "" + owner.info.appID);
			req.addParams("zacTranxID", zacTranxID);
			req.addParams("UDID", DeviceHelper.getUDID(owner.owner));
			req.addParams("from", from);
			req.addParams("version", ZaloSDK.Instance.getVersion());
			String code = ZaloSDK.Instance.getOAuthCode();
			if (!TextUtils.isEmpty(code))
				req.addParams("code", code);

			String deviceId = ZaloSDK.Instance.getDeviceId();
			if (!TextUtils.isEmpty(deviceId))
				req.addParams("zdId", deviceId);

			Log.i("debuglog", "GetStatusTask======== request zacTranxID: " + zacTranxID);
			Log.d("GetStatusTask request: ", zacTranxID);

			// poll until the server reports a final status or the timeout expires
			while (System.currentTimeMillis() - startTime <= timeOut) {
				// Each pass sends one request and stops on a final answer. Otherwise it sleeps 1
				// s, so a 30000 ms timeout allows roughly 30 attempts. After a timeout, result
				// holds the last still-pending response.
				result = req.getJSON();
				if ((result.getInt("e") >= 0) && (result.getInt("status") != 0))
					break;
				Thread.sleep(1000);
			}
			Log.i("debuglog", "GetStatusTask======== request.getJSON() done: " + result.toString());
			// If the amount is still 0, it is taken from the server response, with 0 when absent.
			if (amount == 0)
				amount = result.optLong("amount");
			int status = result.getInt("status");
			// Status 0 here means the loop ended without a final status. The pending transaction
			// is stored with from and channel joined, for example from "sdk" and channel 121 give
			// "sdk,121".
			if (status == 0) {
				Log.i("debuglog", "purchase successfull! status 0");
				TransactionDataSource transDataSource = new TransactionDataSource(this.owner.owner);
				// The data source must be opened before addTransaction and is closed right after.
				transDataSource.open();

				Transaction trans = new Transaction();
				trans.amount = amount;
				trans.appTranxID = appTranxID;
				trans.from = from + "," + channel;
				trans.statusUrl = statusUrl;
				trans.UDID = DeviceHelper.getUDID(this.owner.owner);
				trans.zacTranxID = zacTranxID;
				trans.time = System.currentTimeMillis();
				transDataSource.addTransaction(trans);

				transDataSource.close();
			}
			else if (status == 1)
			{
				Log.i("debuglog", "purchase successfull! status 1========== run SubmitPaymentCompleteTask.java");
				// Status 1 hands completion to SubmitPaymentCompleteTask, which carries the
				// channel and the caller's extraData.
				SubmitPaymentCompleteTask submitPaymentCompleteTask = new SubmitPaymentCompleteTask(channel, extraData);
				this.owner.executePaymentTask(submitPaymentCompleteTask);
			}
		} catch (Exception e) {
			Log.i("debuglog", "GetStatusTask======== exception: " + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void onCompleted(JSONObject result) {
		Log.i("debuglog", "GetStatusTask======== onCompleted");
		boolean isSuccessPayment = false;
		if (result != null) {
			Log.d("GetStatusTask result: ", result.toString());
			try {
				// The owner receives the server JSON extended with resultCode 1, shouldStop,
				// channel and appTranxID. Any status above 0 counts as a success.
				result.put("resultCode", 1);
				result.put("shouldStop", true);
				result.put("channel", channel);
				result.put("appTranxID", owner.info.appTranxID);
				isSuccessPayment = result.optInt("status", 0) > 0;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The editor is committed even when nothing was written. A null result is still forwarded
		// to the owner below.
		SharedPreferences pref = owner.owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (isSuccessPayment && owner != null && owner.owner != null) {
			// Channels 122, 121, 123 and 100 are also remembered under a separate
			// last-card-channel key, and every successful channel updates the general key.
			if (channel == 122 || channel == 121 || channel == 123 || channel == 100) {
				editor.putInt("zalosdk_last_success_card_channel", channel);
			}
			editor.putInt("zalosdk_last_success_channel", channel);
		}
		editor.commit();
		Log.i("debuglog", "GetStatusTask.java====onCompleted==owner.onPaymentComplete(result)=");
		owner.onPaymentComplete(result);
	}
}
