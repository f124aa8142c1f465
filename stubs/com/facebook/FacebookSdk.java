/*
 * Stand-in for the Facebook SDK's FacebookSdk, and for the Facebook app on the device that the
 * other com.facebook stand-ins ask: its signed-in user, login dialog and Graph API are the server
 * stand-in's (standin.server.FacebookGraphApi), reached under /fbgraph/ through the sdk.server
 * setting (HttpClientRequest.route). A login or dialog runs off the main thread and reports to its
 * callback on the main looper; a test may set nextStep to make the next one cancel or fail. The
 * current token and profile are kept in the app's preferences, so that they outlive a restart.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

public final class FacebookSdk {
	private static final String GRAPH = "https://graph.facebook.com/fbgraph/";

	/** "cancel" or "error": the next login or dialog reports onCancel or onError instead of doing its work. Set by a test, used once. */
	public static volatile String nextStep;

	private static volatile Context context;

	public static void sdkInitialize(Context context) {
		FacebookSdk.context = context.getApplicationContext();
	}

	/** Where the current token and profile are kept across starts, as the Facebook SDK keeps them; null before sdkInitialize. */
	static SharedPreferences saved() {
		return context == null ? null : context.getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE);
	}

	/** Sends one Graph request (GET: params in the query, else in a form); the answer, or its error as a FacebookException. */
	public static JSONObject graph(String method, String path, String token, Map<String, String> params) {
		try {
			StringBuilder query = new StringBuilder("access_token=" + (token == null ? "" : URLEncoder.encode(token, "UTF-8")));
			if (params != null)
				for (Map.Entry<String, String> p : params.entrySet())
					query.append('&').append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
			String url = HttpClientRequest.route(GRAPH + path.replaceFirst("^/", ""));
			HttpURLConnection conn = (HttpURLConnection) new URL(method.equals("GET") ? url + "?" + query : url).openConnection();
			if (!method.equals("GET")) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(query.toString().getBytes("UTF-8"));
				}
			}
			int status = conn.getResponseCode();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				byte[] buf = new byte[4096];
				for (int n; in != null && (n = in.read(buf)) > 0;)
					body.write(buf, 0, n);
			}
			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			if (answer.has("error"))
				throw new FacebookException(answer.getJSONObject("error").optString("message"));
			return answer;
		} catch (FacebookException e) {
			throw e;
		} catch (Exception e) {
			throw new FacebookException("Graph request failed: " + e);
		}
	}

	/** Signs the device's Facebook user in to the app: a new access token. */
	public static AccessToken signIn(Collection<String> permissions) {
		return signIn(null, permissions);
	}

	/** The same, for the app of that id (the login dialog's client_id) when one is given. */
	public static AccessToken signIn(String appId, Collection<String> permissions) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("scope", permissions == null ? "" : String.join(",", permissions));
		if (appId != null)
			params.put("client_id", appId);
		JSONObject answer = graph("POST", "dialog/oauth", null, params);
		return new AccessToken(answer.optString("access_token"), null, answer.optString("user_id"), permissions, null,
				AccessTokenSource.FACEBOOK_APPLICATION_NATIVE,
				new Date(System.currentTimeMillis() + answer.optLong("expires_in") * 1000), new Date());
	}

	/** The token a dialog acts with: the current one, else the device's user signed in for this dialog. */
	public static String dialogToken() {
		AccessToken current = AccessToken.getCurrentAccessToken();
		return current != null && !current.isExpired() ? current.getToken() : signIn(null).getToken();
	}

	/**
	 * Runs the step off the main thread and reports its result to the callback registered at that
	 * time, on the main looper (a step that throws reports onError).
	 */
	public static <R> void answer(final Callable<R> step, final Supplier<FacebookCallback<R>> callback) {
		final String outcome = nextStep;
		nextStep = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				R result = null;
				FacebookException error = "error".equals(outcome) ? new FacebookException("The step failed") : null;
				if (outcome == null)
					try {
						result = step.call();
					} catch (FacebookException e) {
						error = e;
					} catch (Exception e) {
						error = new FacebookException(String.valueOf(e));
					}
				final R r = result;
				final FacebookException e = error;
				onMain(new Runnable() {
					@Override
					public void run() {
						FacebookCallback<R> c = callback.get();
						if (c == null)
							return;
						if ("cancel".equals(outcome))
							c.onCancel();
						else if (e != null)
							c.onError(e);
						else
							c.onSuccess(r);
					}
				});
			}
		}).start();
	}

	static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
