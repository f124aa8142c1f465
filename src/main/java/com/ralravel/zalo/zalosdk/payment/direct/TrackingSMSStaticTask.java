/*
 * Background AsyncTask that reports an SMS payment's service phone and SMS syntax, together with
 * app, device and SDK details, to the TrackingSMSStatic URL. The caller sets owner, svPhone and
 * smsSyntax before executing it. onPostExecute only logs errorCode and errorMsg, and the result is
 * never passed back to the owner.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.AsyncTask;
import android.os.Build;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.net.URLDecoder;

import org.json.JSONObject;

class TrackingSMSStaticTask extends AsyncTask<Void, Void, JSONObject> {
  /**
   * The resource value is URL-decoded when the request is built, not here.
   */
  private final String _paymentUrl = StringResource.getURL("TrackingSMSStatic");
  public SMSAdapter owner;
  public String smsSyntax;
  public String svPhone;

  protected JSONObject doInBackground(Void[] voidsss) {
    // Stays null if any step throws, and onPostExecute then does nothing.
    JSONObject jsonResult = null;
    try {
      ZaloPaymentInfo info = this.owner.info;

      HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, URLDecoder.decode(_paymentUrl, "utf-8"));
      request.addParams("appId", String.valueOf(info.appID));
      request.addParams("svPhone", this.svPhone);
      request.addParams("smsSyntax", this.smsSyntax);
      String av = AppInfo.getVersionName(this.owner.getOwner().getApplicationContext());
      request.addParams("av", av);

      String distrSrc = ZingAnalyticsManager.getInstance().getStorage().getDistributionSource();
      request.addParams("distrSrc", distrSrc);

      String mno = Utils.getSimOperator(this.owner.owner);
      request.addParams("mno", mno);

      request.addParams("pl", "android");

      String sdkId = ZingAnalyticsManager.getInstance().getStorage().getSDKId();
      request.addParams("sdkId", sdkId);
      String version = ZaloSDK.Instance.getVersion();
      request.addParams("version", version);
      String zdId = ZaloSDK.Instance.getDeviceId();

      // Unlike the coin request, zdId is added even when it is null or empty.
      request.addParams("zdId", zdId);
      String osv = Build.VERSION.RELEASE;
      request.addParams("osv", osv);

      String code = ZaloSDK.Instance.getOAuthCode();
      // The OAuth code is sent under the fixed key "code".
      request.addParams("code", code);

      jsonResult = request.getJSON();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return jsonResult;
  }

  protected void onPostExecute(JSONObject got) {
    if (got == null) {
      return;
    }
    try {
      // If errorCode or errorMsg is missing the exception is swallowed, so nothing is logged.
      Log.d("errorCode: " + got.getInt("errorCode") + " ,errorMsg: " + got.getString("errorMsg"));
    }
    catch (Exception e)
    {
    }
  }
}
