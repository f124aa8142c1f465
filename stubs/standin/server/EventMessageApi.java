/*
 * Stand-in for the SDK's event-message server: the popup message (/getmsg, whose request the SDK
 * encrypts with its private key) and push registration (/noti-info). The message is what
 * setMessage was last given; a device gets it once, until it sends back its hash.
 */
package standin.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EventMessageApi implements StandInServer.Api {
	private final TrackingApi tracking;
	private String html, hash;
	/** The ms the SDK waits before it asks again. */
	public long delayTime = 600000;
	/** The decrypted popup requests, in order. */
	public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Push tokens by SDK id. */
	public final Map<String, String> pushTokens = Collections.synchronizedMap(new HashMap<String, String>());

	public EventMessageApi(TrackingApi tracking) {
		this.tracking = tracking;
	}

	/** The popup every device gets once (null: none). */
	public synchronized void setMessage(String html) throws Exception {
		this.html = html;
		this.hash = html == null ? null : hex(MessageDigest.getInstance("SHA-1").digest(html.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** Undoes common.Utils.encrypt: AES/ECB/PKCS5Padding, key = SHA-256 of the key's UTF-8 bytes. */
	static String decrypt(String key, byte[] data) throws Exception {
		byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		if (r.path.equals("/noti-info")) {
			JSONObject json = new JSONObject();
			if (tracking.privateKey(r.param("sdkId")) == null || r.param("token") == null || r.param("token").isEmpty())
				return StandInServer.Response.json(json.put("error", -1).put("errorMsg", "unknown sdkId or no token"));
			pushTokens.put(r.param("sdkId"), r.param("token"));
			return StandInServer.Response.json(json.put("error", 0).put("errorMsg", ""));
		}
		if (!r.path.equals("/getmsg"))
			return null;
		String key = tracking.privateKey(r.param("sdkId"));
		byte[] data = r.files.get("data");
		if (key == null || data == null)
			return StandInServer.Response.json(new JSONObject().put("errorCode", -1));
		JSONObject request = new JSONObject(decrypt(key, data));
		requests.add(request);
		JSONObject answer = new JSONObject().put("timeOut", 5000).put("delayTime", delayTime);
		if (html == null || hash.equals(request.optString("msgHash")))
			return StandInServer.Response.json(answer.put("errorCode", 0).put("msgHash", request.optString("msgHash")));
		return StandInServer.Response.json(answer.put("errorCode", 1).put("msgHash", hash).put("html", html));
	}
}
