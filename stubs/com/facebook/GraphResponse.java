/* Stand-in for the Facebook SDK's GraphResponse: the Graph API's answer (see GraphRequest), or its error. */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
	private final JSONObject json;
	private final FacebookException error;

	GraphResponse(JSONObject json, FacebookException error) {
		this.json = json;
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	public String getRawResponse() {
		return json == null ? null : json.toString();
	}
}
