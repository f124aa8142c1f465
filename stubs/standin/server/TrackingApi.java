/*
 * Stand-in for the SDK's tracking server (devicetrackingsdk.Constant.TRK_BASE_URL): gives device
 * ids, SDK ids with their private keys and ad ids, and keeps what the SDK reports (app info,
 * event batches, app user data) in memory. Every answer is {error, errorMsg, data}.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TrackingApi implements StandInServer.Api {
	private final Map<String, String> adIds = new HashMap<String, String>();
	private final Map<String, String> privateKeys = new HashMap<String, String>();
	private final Map<String, JSONObject> apps = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> appUsers = new HashMap<String, JSONObject>();
	/** Every event received, each with the sdkId that sent it. */
	public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static StandInServer.Response answer(int error, String message, JSONObject data) throws Exception {
		JSONObject json = new JSONObject().put("error", error).put("errorMsg", message);
		if (data != null)
			json.put("data", data);
		return StandInServer.Response.json(json);
	}

	/** The private key of a known SDK id, else null. */
	public synchronized String privateKey(String sdkId) {
		return sdkId == null ? null : privateKeys.get(sdkId);
	}

	/** The user data last submitted for the SDK id, else null. */
	public synchronized JSONObject appUser(String sdkId) {
		return appUsers.get(sdkId);
	}

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		switch (r.path) {
		case "/id/mobile/android":
			return answer(0, "", new JSONObject().put("deviceId", newId()));
		case "/sdk/mobile/android": {
			if (r.param("appId") == null || r.param("appId").isEmpty())
				return answer(-1, "missing appId", null);
			String sdkId = newId(), key = newId();
			privateKeys.put(sdkId, key);
			return answer(0, "", new JSONObject().put("sdkId", sdkId).put("privateKey", key));
		}
		case "/zaid/mobile/android": {
			String deviceId = r.param("deviceId");
			if (deviceId == null || deviceId.isEmpty())
				return answer(-1, "missing deviceId", null);
			if (!adIds.containsKey(deviceId))
				adIds.put(deviceId, newId());
			return answer(0, "", new JSONObject().put("zaid", adIds.get(deviceId)));
		}
		case "/apps/mobile/explore/android":
		case "/apps/mobile/android":
		case "/oauth/mobile/android":
			break;
		default:
			return null;
		}
		String sdkId = r.param("sdkId");
		if (privateKey(sdkId) == null)
			return answer(-1, "unknown sdkId", null);
		JSONObject form = new JSONObject(r.params);
		if (r.path.equals("/apps/mobile/explore/android")) {
			apps.put(sdkId, form);
		} else if (r.path.equals("/oauth/mobile/android")) {
			appUsers.put(sdkId, form);
		} else {
			JSONArray batch = new JSONArray(r.param("events"));
			for (int i = 0; i < batch.length(); i++)
				events.add(batch.getJSONObject(i).put("sdkId", sdkId));
			return answer(0, "", new JSONObject().put("count", batch.length()));
		}
		return answer(0, "ok", null);
	}
}
