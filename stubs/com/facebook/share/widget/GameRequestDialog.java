/*
 * Stand-in for the Facebook SDK's GameRequestDialog. No screen: show sends the request, as the
 * signed-in user (see FacebookSdk.dialogToken), to every friend the filter allows (me/friends for
 * APP_USERS, me/invitable_friends for APP_NON_USERS, both without a filter) and reports the request
 * id and recipients, on the main looper, to the callback registered on this dialog.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GameRequestDialog {
	public static final class Result {
		private final String requestId;
		private final List<String> recipients;

		Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}

	private FacebookCallback<Result> callback;

	public GameRequestDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	public void show(final GameRequestContent content) {
		FacebookSdk.answer(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				String token = FacebookSdk.dialogToken();
				List<String> to = new ArrayList<String>();
				for (String list : new String[] { "me/friends", "me/invitable_friends" })
					if (content.getFilters() != (list.equals("me/friends") ? GameRequestContent.Filters.APP_NON_USERS
							: GameRequestContent.Filters.APP_USERS)) {
						JSONArray friends = FacebookSdk.graph("GET", list, token, null).getJSONArray("data");
						for (int i = 0; i < friends.length(); i++)
							to.add(friends.getJSONObject(i).getString("id"));
					}
				Map<String, String> params = new HashMap<String, String>();
				params.put("message", content.getMessage());
				params.put("to", TextUtils.join(",", to));
				return new Result(FacebookSdk.graph("POST", "me/apprequests", token, params).getString("request"), to);
			}
		}, () -> callback);
	}
}
