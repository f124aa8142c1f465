package com.ralravel.zalo.zalosdk.payment.direct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.resource.StringResource;

public class WebZingCoinBridge extends WebView
{
  /**
   * Read by Processor on every finished page; while false, page loads get no cookie handling or
   * script injection.
   */
  boolean shouldHandle = false;
  private String _jsName;

  public WebZingCoinBridge(Context context)
  {
    super(context);
    // Skipped in the layout editor so that preview rendering doesn't set up clients and JavaScript
    // settings.
    if (!isInEditMode())
      init(context);
  }

  public WebZingCoinBridge(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    if (!isInEditMode())
      init(context);
  }

  public WebZingCoinBridge(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
    if (!isInEditMode())
      init(context);
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  private void init(Context context)
  {
    // This one name is used both by setPaymentJsInteface and by every injected script, so the two
    // stay in step.
    this._jsName = "zac_wzc";
    // JavaScript is required because every exchange with the page goes through javascript: URLs.
    getSettings().setJavaScriptEnabled(true);
    getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63 Safari/537.36");
    getSettings().setBlockNetworkImage(true);
    setWebViewClient(new Processor(this));
    setWebChromeClient(new WebChromeClient());
  }

  // Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
  private static String escapeJs(String value)
  {
    // A null input returns null, which the callers' string building writes out as the text null.
    if (value == null)
      return null;
    StringBuilder escaped = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '_' || c == '.' || c == '-' || c == '=' || c == ';')
        escaped.append(c);
      else
        escaped.append(String.format("\\u%04x", (int) c));
    }
    return escaped.toString();
  }

  private void initZingCharge(String account)
  {
    // Reports pageId 2 with the balance text and the given account when a non-empty charge form
    // exists, pageId 1 with mes 'invalid_acc' when the login form shows an error, and pageId -1
    // otherwise; in each case the result goes as JSON to onJsPaymentResult.
    StringBuilder chargeBuilder = new StringBuilder().append("javascript:{ var result = {pageId:-1};").append("if (document.getElementById('frmCharge') != null && document.getElementById('frmCharge').length > 0) { ").append("result = {pageId:2};").append("result.currentAmount = document.getElementsByClassName('ico-xu')[0].innerHTML; ").append("result.acc='").append(escapeJs(account)).append("';}");
    String chargeScript = chargeBuilder.toString();
    // The else-if continues the if left open by chargeScript, and its final brace closes
    // chargeScript's outer block, so the two strings are only valid JavaScript when joined in this
    // order.
    String loginScript = new StringBuilder().append("else if (document.getElementById('frmLogin') != null && document.getElementById('frmLogin').length > 0) { result = {pageId:1}; ").append("if (document.getElementById('login_error') != null && document.getElementById('login_error').innerHTML.length > 0) result.mes = 'invalid_acc' }").append(this._jsName).append(".onJsPaymentResult(JSON.stringify(result))}").toString();
    String tag = new StringBuilder().append(getClass().getName()).append(" initZingCharge").toString();
    Log.i(tag, chargeScript + loginScript);
    loadUrl(chargeScript + loginScript);
  }

  private void notifyPaymentComplete(String message)
  {
    // pageId 3 marks a final outcome; Processor passes failed, cancel or success as the message.
    String script = new StringBuilder().append("javascript:{ var result = {pageId:3}; result.mes ='" + message + "';").append(this._jsName).append(".onJsPaymentResult(JSON.stringify(result));}").toString();
    String tag = new StringBuilder().append(getClass().getName()).append(" notifyPaymentComplete").toString();
    Log.i(tag, script);
    loadUrl(script);
  }

  private void notifyPaymentProcessing()
  {
    loadUrl("javascript:" + this._jsName + ".paymentStart();");
  }

  private void setCookie(String cookie)
  {
    loadUrl("javascript:" + this._jsName + "." + "setCookie" + "('" + escapeJs(cookie) + "')");
  }

  // Interfaces may only be registered under the bridge name through setPaymentJsInteface.
  public final void addJavascriptInterface(Object object, String name)
  {
    throw new UnsupportedOperationException();
  }

  protected void logOut()
  {
    String script = "javascript:{submitLogout();}";
    String tag = new StringBuilder().append(getClass().getName()).append(" logOut").toString();
    Log.i(tag, script);
    loadUrl(script);
  }

  public WebBackForwardList saveState(Bundle bundle)
  {
    return super.saveState(bundle);
  }

  public void setPaymentJsInteface(Object jsInterface)
  {
    // Calls the superclass directly because this class's own addJavascriptInterface always throws.
    super.addJavascriptInterface(jsInterface, this._jsName);
  }

  static class Processor extends WebViewClient
  {
    private final WebZingCoinBridge owner;

    public Processor(WebZingCoinBridge owner)
    {
      this.owner = owner;
    }

    public void onPageFinished(WebView view, String url)
    {
      Log.i("FP", url);
      super.onPageFinished(view, url);
      if (this.owner.shouldHandle)
      {
        // On the confirm step no form detection runs; the load is stopped and the page's
        // paymentStart hook is called instead.
        if (url.contains(StringResource.getString("zalosdk_zing_xu_step_confirm")))
        {
          view.stopLoading();
          this.owner.notifyPaymentProcessing();
        }
        else
        {
          String cookie = CookieManager.getInstance().getCookie(url);
          String account = "";
          // If the cookie can't be parsed, the exception is printed, setCookie is skipped and the
          // account stays empty, so a charge result then carries an empty acc.
          if (cookie != null)
          {
            try
            {
              account = Utils.getCookieValue(cookie, "acn");
              this.owner.setCookie(cookie);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          super.onPageFinished(view, url);
          // Runs for every page that is not the confirm step, even without a cookie, so the host
          // still learns which form is showing.
          this.owner.initZingCharge(account);
        }
      }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      Log.i("SP", url);
      super.onPageStarted(view, url, favicon);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      Log.i("EP: " + description, failingUrl);
      boolean shouldHandle = this.owner.shouldHandle;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      Log.i("OP", url);
      // Markers are checked in this order, so a URL containing several is handled as the first
      // match; only the success case returns true, which stops WebView from loading that URL
      // itself.
      if (url.contains("udbg://failed"))
      {
        this.owner.notifyPaymentComplete("failed");
        view.stopLoading();
        return super.shouldOverrideUrlLoading(view, url);
      }
      if (url.contains("udbg://cancel"))
      {
        this.owner.notifyPaymentComplete("cancel");
        view.stopLoading();
        return false;
      }
      if (url.contains("udbg://success?"))
      {
        this.owner.notifyPaymentComplete("success");
        return true;
      }
      return super.shouldOverrideUrlLoading(view, url);
    }
  }
}
