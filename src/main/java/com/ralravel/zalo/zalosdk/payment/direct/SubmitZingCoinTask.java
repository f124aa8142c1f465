/*
 * Posts the owner's ZaloPaymentInfo, together with device, app and SDK details, to the
 * req-zing-wallet endpoint and returns the parsed JSON response, or null on any exception.
 * onCompleted stores the response on the owner. When resultCode is non-negative and pageId is
 * still 0, it moves to page 1, enables webZingCoinBridge handling and loads the returned payUrl. A
 * null result, a negative code or a missing field is passed to owner.onPaymentComplete.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.Build;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitZingCoinTask
  implements CommonPaymentAdapter.PaymentTask
{
  String data;
  ZingCoinAdapter owner;
  /**
   * Built once per instance from the ZaloZingCoin base URL plus the wallet path.
   */
  private final String _paymentUrl = new StringBuilder(String.valueOf(StringResource.getURL("ZaloZingCoin"))).append("/req-zing-wallet").toString();

  public JSONObject execute()
  {
    ZaloPaymentInfo info = this.owner.info;
    try {
      HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, this._paymentUrl);
      // The app id is sent under both appID and appId.
      request.addParams("appID", new StringBuilder().append(info.appID).toString());
      request.addParams("appId", new StringBuilder().append(info.appID).toString());
      request.addParams("appTranxID", info.appTranxID);
      request.addParams("appTime", new StringBuilder().append(info.appTime).toString());
      request.addParams("amount", new StringBuilder().append(info.amount).toString());
      request.addParams("embedData", info.embedData);
      request.addParams("mac", info.mac);
      String udid = DeviceHelper.getUDID(this.owner.owner);
      request.addParams("UDID", udid);
      // Optional details: an exception stops adding the rest of this group (a failing
      // getSimOperator skips conn onward), but the request is still sent.
      try {
        request.addParams("pl", "android");
        request.addParams("mno", Utils.getSimOperator(this.owner.owner));
        request.addParams("conn", Utils.getConnectionType(this.owner.owner));
        request.addParams("appUser", info.appUser);
        request.addParams("av", AppInfo.getVersionName(this.owner.getOwner().getApplicationContext()));
        request.addParams("distrSrc", ZingAnalyticsManager.getInstance().getStorage().getDistributionSource());
        request.addParams("sdkId", ZingAnalyticsManager.getInstance().getStorage().getSDKId());
        request.addParams("osv", Build.VERSION.RELEASE);
      } catch (Exception e) {
      }
      String _zdId = ZaloSDK.Instance.getDeviceId();
      // zdId is added only when the device id is non-null and non-empty.
      if ((_zdId != null) && (_zdId.length() > 0))
        request.addParams("zdId", _zdId);
      try {
        // Description and items are URL-encoded here; a null description makes encode throw, which
        // is logged and skips items, but the request still proceeds.
        request.addParams("description", URLEncoder.encode(info.description, "utf-8"));
        // Items are sent as a JSON array of objects with itemID, itemName, itemPrice and
        // itemQuantity.
        if (info.items != null) {
          JSONArray jsItemArray = new JSONArray();
          for (ZaloPaymentItem item : info.items) {
            JSONObject jsItem = new JSONObject();
            jsItem.put("itemID", item.itemID);
            jsItem.put("itemName", item.itemName);
            jsItem.put("itemPrice", item.itemPrice);
            jsItem.put("itemQuantity", item.itemQuantity);
            jsItemArray.put(jsItem);
          }
          request.addParams("items", URLEncoder.encode(jsItemArray.toString(), "utf-8"));
        }
      } catch (Exception e) {
        Log.e(getClass().getName(), e.getMessage(), new Object[] { e });
      }
      String OAuthCode = ZaloSDK.Instance.getOAuthCode();
      // The parameter name for the OAuth code comes from string resources.
      request.addParams(StringResource.getString("OAuthCodeParam"), OAuthCode);

      request.addParams("version", ZaloSDK.Instance.getVersion());
      return request.getJSON();
    } catch (Exception e) {
      Log.e(getClass().getName(), e.getMessage(), new Object[] { e });
    }
    return null;
  }

  public void onCompleted(JSONObject paramJSONObject)
  {
    if (paramJSONObject != null) {
      try {
        this.owner.setJsonResult(paramJSONObject);
        Log.i(getClass().getName(), paramJSONObject.toString());
        // A missing or non-integer resultCode throws, is logged, and the result is passed to onPaymentComplete.
        if (paramJSONObject.getInt("resultCode") >= 0)
          try {
            // A success response without payUrl throws JSONException and is passed to
            // onPaymentComplete.
            String payUrl = paramJSONObject.getString("payUrl");
            // Only a response received while pageId is 0 loads the page; later successes are
            // stored but cause nothing more.
            if (this.owner.pageId == 0) {
              this.owner.pageId = 1;
              // shouldHandle is set before loadUrl, so the bridge is already enabled when the page
              // starts loading.
              this.owner.webZingCoinBridge.shouldHandle = true;
              this.owner.webZingCoinBridge.loadUrl(payUrl);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            this.owner.onPaymentComplete(paramJSONObject);
          }
        else
          this.owner.onPaymentComplete(paramJSONObject);
      } catch (JSONException e) {
        e.printStackTrace();
        this.owner.onPaymentComplete(paramJSONObject);
      }
    }
    else
      this.owner.onPaymentComplete(paramJSONObject);
  }
}
