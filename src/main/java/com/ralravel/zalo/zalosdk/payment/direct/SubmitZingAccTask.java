/*
 * Reads the account name and password from the owner's two EditText fields. It either returns an
 * error JSON for the first empty field or builds a javascript: URL that fills txtUsername and
 * txtPassword and calls submitLogin(). onCompleted loads that URL into webZingCoinBridge when
 * execute returned null, and otherwise passes the error to onPaymentComplete.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.text.TextUtils;
import android.widget.EditText;

import com.ralravel.zalo.zalosdk.resource.R;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitZingAccTask
  implements CommonPaymentAdapter.PaymentTask
{
  ZingCoinAdapter owner;
  String payUrl;

  public JSONObject execute()
  {
    JSONObject error = new JSONObject();
    // The account is trimmed but the password is not, so spaces around the password are sent as
    // typed.
    String jsZingMeAcc = ((EditText)this.owner.owner.findViewById(R.id.zingme_acc)).getText().toString().trim();
    String jsZingMePass = ((EditText)this.owner.owner.findViewById(R.id.zingme_pass)).getText().toString();
    // The account is checked first, so when both fields are empty only the account message is
    // shown.
    if (TextUtils.isEmpty(jsZingMeAcc)) {
        try {
            error.put("resultCode", -2147483648);
            error.put("errorStep", 2);
            error.put("shouldStop", false);
            error.put("resultMessage", "Vui lòng nhập tên tài khoản!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
     } else if (TextUtils.isEmpty(jsZingMePass)) {
         try {
             error.put("resultCode", -2147483648);
             error.put("errorStep", 2);
             error.put("shouldStop", false);
             error.put("resultMessage", "Vui lòng nhập mật khẩu!");
         } catch (JSONException localJSONException2) {
             localJSONException2.printStackTrace();
         }
     } else {
         // escape for a single-quoted JS string literal
         jsZingMeAcc = jsZingMeAcc.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25");
         // Backslashes are replaced before quotes so that the escapes added for quotes are not
         // doubled, e.g. a'b\ becomes a\'b\\; % is written as the \x25 escape, so the URL has no
         // literal percent sign.
         jsZingMePass = jsZingMePass.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25");
         this.payUrl = new StringBuilder(256).append("javascript:{").append(new StringBuilder().append("document.getElementById('txtUsername').value='").append(jsZingMeAcc).append("';").toString()).append(new StringBuilder().append("document.getElementById('txtPassword').value='").append(jsZingMePass).append("';").toString()).append("submitLogin();").append("};").toString();
         return null;
     }
     // Reached only after one of the two empty-field checks has filled error.
     return error;
  }

  public void onCompleted(JSONObject paramJSONObject)
  {
    if (paramJSONObject == null) {
      this.owner.webZingCoinBridge.loadUrl(this.payUrl);
    } else {
      this.owner.onPaymentComplete(paramJSONObject);
    }
  }
}
