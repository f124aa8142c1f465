/*
 * Stand-in for the UserQOS config server: /qos/get-list gives the tests that addTest registered
 * (all of them when the SDK's checksum differs from the current one), and /qos/log, the config's
 * trackingLink, keeps the results the SDK sends.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QosApi implements StandInServer.Api {
	private final JSONArray tests = new JSONArray();
	/** Every test result received. */
	public final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<JSONObject>());

	/** Adds a test ({cmd, period, endDate, url, ...}) to the config. */
	public synchronized void addTest(JSONObject test) {
		tests.put(test);
	}

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		if (r.path.equals("/qos/log")) {
			JSONArray received = new JSONObject(new String(r.body, StandardCharsets.UTF_8)).getJSONArray("logs");
			for (int i = 0; i < received.length(); i++)
				logs.add(received.getJSONObject(i));
			return StandInServer.Response.json(new JSONObject().put("errorCode", 0));
		}
		if (!r.path.equals("/qos/get-list"))
			return null;
		if (r.param("appId") == null)
			return StandInServer.Response.json(new JSONObject().put("errorCode", -1));
		String checksum = Integer.toHexString(tests.toString().hashCode());
		boolean modified = !checksum.equals(r.param("checksum"));
		JSONObject answer = new JSONObject().put("errorCode", 0).put("checksum", checksum).put("ismodify", modified)
				.put("expiredTime", 3600000).put("trackingLink", "http://config.example/qos/log");
		if (modified)
			answer.put("data", new JSONArray(tests.toString())).put("app_cmds", new JSONArray());
		return StandInServer.Response.json(answer);
	}
}
