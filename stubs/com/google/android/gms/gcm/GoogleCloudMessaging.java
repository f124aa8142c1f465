/*
 * Stand-in for Google Play services' GoogleCloudMessaging: register asks the server stand-in
 * (standin.server.GoogleApi) for the registration token of this app and the sender ids, and
 * throws IOException when it cannot be had; getMessageType reads the type of a received intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;

import standin.google.PlayServices;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;
	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging(context);
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		JSONObject answer = PlayServices.call("gcm/register", "app", packageName, "sender", TextUtils.join(",", senderIds));
		if (!answer.has("token"))
			throw new IOException(answer.optString("error"));
		return answer.optString("token");
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
