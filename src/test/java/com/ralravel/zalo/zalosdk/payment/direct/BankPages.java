package com.ralravel.zalo.zalosdk.payment.direct;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralravel.zalo.ZaloStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the bank's web page in a WebView, which runs no page under Robolectric: it loads what the
 * SDK loads into the WebView, sends the form that the SDK's script fills in it, and reports the
 * page to the object registered as "zac_wpb" as the config's page script does.
 */
public final class BankPages {
	public String url, html;
	private String last;

	/** The page a load of the WebView gives: a page by its URL, or the form a javascript: URL sends. */
	public String load(String loaded) throws Exception {
		if (!loaded.startsWith("javascript:"))
			return request(url = loaded, null);
		Map<String, String> form = new LinkedHashMap<String, String>();
		Matcher hidden = Pattern.compile("type=\"hidden\" id=\"(\\w+)\" name=\"\\w+\" value=\"([^\"]*)\"").matcher(html);
		while (hidden.find())
			form.put(hidden.group(1), hidden.group(2));
		Matcher init = Pattern.compile("znp_init_atm\\(\\s*(\"[^)]*)\\)").matcher(loaded);
		if (init.find()) {
			JSONArray card = new JSONArray("[" + init.group(1) + "]");
			form.put("cardName", card.getString(1));
			form.put("cardNumber", card.getString(2));
			form.put("cardMonth", card.getString(3));
			form.put("cardYear", card.getString(4));
		}
		Matcher set = Pattern.compile("getElementById\\((['\"])(\\w+)\\1\\)\\.value\\s*=\\s*('[^']*'|\"(?:[^\"\\\\]|\\\\.)*\")").matcher(loaded);
		while (set.find())
			form.put(set.group(2), set.group(3).startsWith("'") ? set.group(3).replace("'", "") : new JSONArray("[" + set.group(3) + "]").getString(0));
		Matcher submit = Pattern.compile("znp_submit\\((\".*\")\\);").matcher(loaded);
		if (submit.find()) {
			JSONObject entered = new JSONObject(new JSONArray("[" + submit.group(1) + "]").getString(0));
			for (java.util.Iterator<String> keys = entered.keys(); keys.hasNext();) {
				String key = keys.next();
				form.put(key, entered.getString(key));
			}
		}
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(loaded.contains("form.action") ? loaded : html);
		action.find();
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> f : form.entrySet())
			body.append(body.length() == 0 ? "" : "&").append(f.getKey()).append('=').append(URLEncoder.encode(f.getValue(), "UTF-8"));
		return request(url = new URL(new URL(url), action.group(1)).toString(), body.toString());
	}

	private String request(String address, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(bytes);
		}
		return html = bytes.toString("UTF-8");
	}

	/** What znp_sml_page.js reports of the page. */
	public String report() throws Exception {
		JSONObject r = new JSONObject().put("shouldStop", false);
		Matcher page = Pattern.compile("data-page=\"(-?\\d+)\"").matcher(html);
		if (page.find())
			r.put("pageId", Integer.parseInt(page.group(1)));
		Matcher error = Pattern.compile("id=\"znp_error\" data-stop=\"(\\w+)\">([^<]*)<").matcher(html);
		if (error.find())
			r.put("message", error.group(2)).put("shouldStop", Boolean.parseBoolean(error.group(1)));
		Matcher captcha = Pattern.compile("id=\"znp_captcha\" src=\"([^\"]*)\"").matcher(html);
		if (captcha.find())
			r.put("otpimg", captcha.group(1));
		return r.toString();
	}

	/**
	 * One page of the bank in the WebView: waits for the WebView's next load, answers it, and
	 * when the page has loaded (the WebView then gets its page script), reports it to the page of
	 * the SDK that listens.
	 */
	public void next(WebView web) throws Exception {
		ZaloStandIn.await(() -> shadowOf(web).getLastLoadedUrl() != null && !shadowOf(web).getLastLoadedUrl().equals(last));
		load(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		last = shadowOf(web).getLastLoadedUrl();
		ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("zac_wpb"), "onJsPaymentResult",
				ClassParameter.from(String.class, report()));
		ZaloStandIn.await(() -> true);
	}
}
