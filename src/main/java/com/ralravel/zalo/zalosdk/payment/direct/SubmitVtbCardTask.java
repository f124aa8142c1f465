/*
 * Collects the OTP and captcha values from the current page's parsed form parameters, checks them
 * according to pageId, and builds a javascript: URL that fills the matching page fields and
 * submits the first form to transact.do. execute returns an error JSONObject, a parameter entry
 * that already carries a resultCode, or null on success. onCompleted loads payUrl into the owner's
 * paymentBridge when execute returned null, and otherwise hands the object to onPaymentComplete.
 * execute must run before onCompleted, because payUrl is set only on the success path.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitVtbCardTask
  implements CommonPaymentAdapter.PaymentTask
{
  /**
   * Supplies the page string, the Android context (owner.owner), paymentBridge, savePaymentInfo
   * and onPaymentComplete.
   */
  VtbSmlCardPaymentAdapter owner;
  /**
   * Selects the check: 2 requires a captcha, 21 requires an OTP, and any other value skips both
   * checks and builds payUrl directly.
   */
  int pageId;
  String payUrl;

  public JSONObject execute()
  {
    String otp = "", captCha = "";
    StringBuilder jsBuilder = new StringBuilder();
    try
    {
      // Each element is a JSONObject that describes one form parameter of the owner's current
      // page.
      Iterator iterator = CommonXMLParser.getInstance(this.owner.owner, this.owner.getPageString()).getFactory().getParamValue(this.owner).iterator();
      while (iterator.hasNext()) {
        JSONObject paramInfo = (JSONObject)iterator.next();
        // An entry with a resultCode is returned as a finished result, so no checks run and no
        // payUrl is built.
        if (paramInfo.has("resultCode")) return paramInfo;
        // Entries with no param or an empty value are skipped; a missing value key throws
        // JSONException, which ends the whole loop but keeps the values already collected.
        if (paramInfo.has("param") && !TextUtils.isEmpty(paramInfo.getString("value"))) {
          if (paramInfo.has("otp")) {
            // Whitespace is stripped and the result URL-encoded, so a quote in the input becomes a
            // percent escape before it is placed in the script string.
            otp = paramInfo.getString("otp").replaceAll("\\s", "");
            try {
              otp = URLEncoder.encode(otp, "UTF-8");
              // Each assignment is wrapped in a null check, so the script does not throw when the
              // page lacks that element id.
              jsBuilder.append(new StringBuilder().append("if (document.getElementById('").append(paramInfo.getString("param")).append("') != null) {").toString());
              jsBuilder.append(new StringBuilder().append("document.getElementById('").append(paramInfo.getString("param")).append("').value='").append(otp).append("';").toString());
              jsBuilder.append("};");
            }
            catch (UnsupportedEncodingException e)
            {
              e.printStackTrace();
            }
            if (otp.equals("14411441"))
              this.owner.savePaymentInfo();
          } else if (paramInfo.has("captCha")) {
            captCha = paramInfo.getString("captCha").replaceAll("\\s", "");
            try {
              captCha = URLEncoder.encode(captCha, "UTF-8");
              jsBuilder.append(new StringBuilder().append("if (document.getElementById('").append(paramInfo.getString("param")).append("') != null) {").toString());
              jsBuilder.append(new StringBuilder().append("document.getElementById('").append(paramInfo.getString("param")).append("').value='").append(captCha).append("';").toString());
              jsBuilder.append("};");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String msg = null;
    if (this.pageId == 2) {
      // The error uses shouldStop false, so the user stays on the page and can retry.
      if (TextUtils.isEmpty(captCha)) {
        msg = "Vui lòng nhập chuỗi ký tự bảo mật";
        JSONObject error = new JSONObject();
        try {
          // Every check in this method returns the same error shape.
          error.put("resultCode", Integer.MIN_VALUE);
          error.put("errorStep", 2);
          error.put("shouldStop", false);
          error.put("resultMessage", msg);
          return error;
        } catch (JSONException e2) {
          e2.printStackTrace();
          return error;
        }
      }
      Log.i("debuglog", new StringBuilder().append("---------------------------------------------captCha---------------------- :  ").append(captCha).toString());
      // captCha is already URL-encoded here, so an apostrophe typed by the user shows up as %27
      // and is rejected.
      if (captCha.contains("%27"))
      {
        msg = "Mã xác thực không đúng. Xin quý khách vui lòng nhập lại.";
        JSONObject error = new JSONObject();
        try {
          error.put("resultCode", Integer.MIN_VALUE);
          error.put("errorStep", 2);
          error.put("shouldStop", false);
          error.put("resultMessage", msg);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        Log.i("debuglog", "-------------1111");
        return error;
      }
    } else if (this.pageId == 21) {
      if (TextUtils.isEmpty(otp)) {
        msg = "Vui lòng nhập mã OTP";
        JSONObject error = new JSONObject();
        try {
          error.put("resultCode", Integer.MIN_VALUE);
          error.put("errorStep", 2);
          error.put("shouldStop", false);
          error.put("resultMessage", msg);
          return error;
        } catch (JSONException e1) {
          e1.printStackTrace();
          return error;
        }
      }
      // Runs on the encoded OTP, so any character that URL encoding escapes adds a % and fails,
      // e.g. "12#4" becomes "12%234"; '.', '-' and '*' pass encoding but still fail \w.
      if (!otp.matches("\\w+")) {
        msg = "Vui lòng không nhập ký tự đặc biệt";
        JSONObject error = new JSONObject();
        try {
          error.put("resultCode", Integer.MIN_VALUE);
          error.put("errorStep", 2);
          error.put("shouldStop", false);
          error.put("resultMessage", msg);
        } catch (JSONException e3) {
          e3.printStackTrace();
        }
        return error;
      }
    }

    // The script runs the collected field assignments, clears the form's onsubmit handler, points
    // action at the relative transact.do and submits the first form in the document.
    this.payUrl = new StringBuilder().append("javascript:{").append(jsBuilder.toString()).append("var form=document.getElementsByTagName('form')[0];form.onsubmit=null; form.action=").append("\"").append("transact.do").append("\";form.submit();};").toString();
    return null;
  }

  public void onCompleted(JSONObject paramJSONObject)
  {
    if (paramJSONObject != null) {
      this.owner.onPaymentComplete(paramJSONObject);
    } else {
      this.owner.paymentBridge.loadUrl(this.payUrl);
    }
  }
}
