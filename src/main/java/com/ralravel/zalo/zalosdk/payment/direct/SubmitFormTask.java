package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.Build;
import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the order, its channel and the page's form fields (as the page's config names them; a
 * field of the same name wins) to the channel's server. A field that fails its check is answered locally. An accepted order is then polled by
 * GetStatusTask; anything else goes to the page's onPaymentComplete.
 */
abstract class SubmitFormTask implements CommonPaymentAdapter.PaymentTask {
	CommonPaymentAdapter owner;

	/** The config's name of the channel's server address. */
	abstract String urlName();

	/** The channel's code for the status poll. */
	abstract int channel();

	static void addOrder(HttpClientRequest request, CommonPaymentAdapter owner, long amount) {
		ZaloPaymentInfo info = owner.info;
		request.addParams("appID", String.valueOf(info.appID));
		request.addParams("appTranxID", info.appTranxID);
		request.addParams("appTime", String.valueOf(info.appTime));
		request.addParams("amount", String.valueOf(amount));
		request.addParams("appUser", info.appUser);
		request.addParams("embedData", info.embedData);
		request.addParams("mac", info.mac);
		request.addParams("description", info.description);
		if (info.items != null) {
			JSONArray items = new JSONArray();
			try {
				for (ZaloPaymentItem item : info.items)
					items.put(new JSONObject().put("itemID", item.itemID).put("itemName", item.itemName).put("itemPrice", item.itemPrice)
							.put("itemQuantity", item.itemQuantity));
			} catch (JSONException e) {
			}
			request.addParams("items", items.toString());
		}
		request.addParams("UDID", DeviceHelper.getUDID(owner.owner));
		request.addParams("code", ZaloSDK.Instance.getOAuthCode());
		String deviceId = ZaloSDK.Instance.getDeviceId();
		if (!TextUtils.isEmpty(deviceId))
			request.addParams("zdId", deviceId);
		request.addParams("pl", "android");
		request.addParams("osv", Build.VERSION.RELEASE);
		request.addParams("version", ZaloSDK.Instance.getVersion());
	}

	long amount() {
		return owner.getAmount();
	}

	@Override
	public JSONObject execute() {
		try {
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, StringResource.getURL(urlName()));
			addOrder(request, owner, amount());
			request.addParams("channel", String.valueOf(channel()));
			for (JSONObject field : CommonXMLParser.getInstance(owner.owner, owner.getPageString()).getFactory().getParamValue(owner)) {
				if (field.has("resultCode"))
					return field;
				request.addParams(field.getString("param"), field.getString("value"));
			}
			return request.getJSON();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public void onCompleted(JSONObject result) {
		if (result == null || result.optInt("resultCode", -1) < 0 || !result.has("statusUrl")) {
			owner.onPaymentComplete(result);
			return;
		}
		GetStatusTask task = new GetStatusTask();
		task.owner = owner;
		task.statusUrl = result.optString("statusUrl");
		task.zacTranxID = result.optString("zacTranxID");
		task.from = result.optString("src");
		task.amount = result.optLong("amount");
		task.channel = channel();
		owner.executePaymentTask(task);
	}
}
