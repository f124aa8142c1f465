package com.ralravel.zalo.zalosdk.payment.direct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralravel.zalo.zalosdk.common.Constant;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;

/**
 * The hidden WebView that drives a bank's payment page (GlobalData keeps the current one). While
 * shouldHandle is on, each loaded page gets the config's page script (ConfigUnzip/js/znp_sml_page.js),
 * which reports the page to the bank adapter registered under "zac_wpb" (onJsPaymentResult).
 */
public class WebPaymentBridge extends WebView {
	public boolean shouldHandle = false;
	/** The config script that fills and submits the card page; null: znp_script_web_view.js. */
	private String scriptFile;
	/** Data a step keeps with the bridge; a new card submit clears it. */
	private String data;

	@SuppressLint("SetJavaScriptEnabled")
	public WebPaymentBridge(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("FP", url);
				if (shouldHandle && CommonXMLParser.getInstanceJavascript() != null)
					loadUrl(CommonXMLParser.getInstanceJavascript().loadJs("znp_sml_page.js"));
			}
		});
	}

	/** Sends the page's results to that object's onJsPaymentResult; null detaches the current one. */
	public void setPaymentJsInteface(Object jsInterface) {
		if (jsInterface == null)
			removeJavascriptInterface(Constant.JSNAME);
		else
			addJavascriptInterface(jsInterface, Constant.JSNAME);
	}

	public void setScriptFile(String scriptFile) {
		this.scriptFile = scriptFile;
	}

	public String getScriptFile() {
		return scriptFile == null ? "znp_script_web_view.js" : scriptFile;
	}

	public void setData(String data) {
		this.data = data;
	}
}
