/*
 * Stand-in for the Facebook SDK's GraphRequest: executeAsync sends the request to the Graph API
 * (the server stand-in, see FacebookSdk) off the main thread and hands its answer, or its error, to
 * the callback on the main looper.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private Bundle parameters;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				JSONObject json = response.getJSONObject();
				callback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		if (parameters != null)
			for (String key : parameters.keySet())
				params.put(key, String.valueOf(parameters.get(key)));
		final String token = accessToken == null ? null : accessToken.getToken();
		new Thread(new Runnable() {
			@Override
			public void run() {
				GraphResponse answer;
				try {
					answer = new GraphResponse(FacebookSdk.graph(httpMethod.name(), graphPath, token, params), null);
				} catch (FacebookException e) {
					answer = new GraphResponse(null, e);
				}
				final GraphResponse response = answer;
				FacebookSdk.onMain(new Runnable() {
					@Override
					public void run() {
						if (callback != null)
							callback.onCompleted(response);
					}
				});
			}
		}).start();
	}
}
