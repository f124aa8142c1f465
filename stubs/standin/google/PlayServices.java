/*
 * The Play services stand-ins' way to Google: posts a form to the Google part of the server
 * stand-in (standin.server.GoogleApi, /gms/...) through the program's "sdk.server" setting.
 */
package standin.google;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

import org.json.JSONObject;

import java.io.IOException;

public final class PlayServices {
	private PlayServices() {
	}

	/** The answer to the action with these name/value pairs; IOException when Google cannot be reached. */
	public static JSONObject call(String action, String... params) throws IOException {
		HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, "https://www.googleapis.com/gms/" + action);
		for (int i = 0; i < params.length; i += 2)
			request.addParams(params[i], params[i + 1]);
		JSONObject answer = request.getJSON();
		if (answer == null)
			throw new IOException("SERVICE_NOT_AVAILABLE");
		return answer;
	}
}
