/*
 * Abstract HTTP callback that receives the status code, headers and raw response bytes, and on
 * failure also the Throwable.
 */
package com.android.m6.guestlogin.listener;

import cz.msebera.android.httpclient.Header;

public abstract class M6_HTTPListener {
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] response);
	public abstract void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error);
}
