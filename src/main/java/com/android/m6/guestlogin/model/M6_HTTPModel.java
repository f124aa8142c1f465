/*
 * Sends asynchronous GET and POST requests through one shared, lazily created AsyncHttpClient and
 * forwards each outcome to the caller's M6_HTTPListener. Every call first sets the timeout and the
 * SDK-Source header on that shared client, then passes the URL through HttpClientRequest.route
 * before sending. Because the client is shared, a timeout set by doPostWithTimeOut stays in force
 * until the next call sets its own; doGet and doPost put it back to 15000 milliseconds. Retry and
 * start events are ignored.
 */
package com.android.m6.guestlogin.model;

import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

import cz.msebera.android.httpclient.Header;

public final class M6_HTTPModel {
	/**
	 * Created on first use by getAsyncHttpClient and then reused by all three request methods.
	 */
	private static AsyncHttpClient client = null;

	public static void doGet(final String url, final M6_HTTPListener litener) {
		getAsyncHttpClient().setTimeout(15000);
		getAsyncHttpClient().addHeader("SDK-Source", "MTO_ANDROID_SDK ");
		getAsyncHttpClient().get(HttpClientRequest.route(url), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Unlike the POST variants, failures here are passed on without printing a stack
				// trace.
				litener.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onRetry(int retryNo) {

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				litener.onSuccess(statusCode, headers, responseBody);
			}

		});
	}

	public static void doPost(final String url, RequestParams params,
			final M6_HTTPListener litener) {
		getAsyncHttpClient().setTimeout(15000);
		getAsyncHttpClient().addHeader("SDK-Source", "MTO_ANDROID_SDK ");

		getAsyncHttpClient().post(HttpClientRequest.route(url), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
						litener.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onRetry(int retryNo) {

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						litener.onSuccess(statusCode, headers, responseBody);
					}

				});
	}

	/**
	 * Same as doPost, except that the caller chooses the timeout in milliseconds; for example,
	 * 30000 means thirty seconds.
	 */
	public static void doPostWithTimeOut(int timeout, final String url,
			RequestParams params, final M6_HTTPListener litener) {
		getAsyncHttpClient().setTimeout(timeout);
		getAsyncHttpClient().addHeader("SDK-Source", "MTO_ANDROID_SDK ");

		getAsyncHttpClient().post(HttpClientRequest.route(url), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
						litener.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onRetry(int retryNo) {

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						litener.onSuccess(statusCode, headers, responseBody);
					}

				});
	}

	private static AsyncHttpClient getAsyncHttpClient() {
		if (client == null) {
			// Keep SSL certificate verification enabled
			client = new AsyncHttpClient(false, 80, 443);
		}

		return client;
	}
}
