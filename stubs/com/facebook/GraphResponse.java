/* Stand-in for the Facebook SDK's GraphResponse: only error responses exist (see GraphRequest). */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
	private final FacebookException error;

	GraphResponse(FacebookException error) {
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	public JSONObject getJSONObject() {
		return null;
	}

	public String getRawResponse() {
		return null;
	}
}
