/*
 * Stand-in for the game host (https://login.<gameID>.games.example/, form posts to "/" with the
 * action in "do"). Bootstrap.show, Popup.show and EventButton.show answer from the settable fields
 * below; logs, tracking and device tokens are kept; the old guest flow (Createv2, Mappingv2,
 * Forget.Password) keeps its own accounts. The signature "sig" is not checked.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GameHostApi implements StandInServer.Api {

	/** The login channels shown, one a line, in order: GU, FB, GG, ZM, ZL. */
	public final List<String> channels = new ArrayList<String>(Arrays.asList("GU", "FB", "GG", "ZM", "ZL"));
	/** The support page's features: PA (protect guest), RA (recover guest). */
	public final List<String> support = new ArrayList<String>(Arrays.asList("PA", "RA"));
	public boolean supportShown = true;
	public String logoUrl = "", align = "center";
	/** The notice shown before login; null: none. */
	public String notify;
	/** A ban: the text, the download link and the button picture. */
	public boolean banned;
	public String banNotify = "", banUrl = "", banButton = "";
	/** bann's "counter": the guest logins after which an unprotected guest must protect the account. */
	public int guestLoginsBeforeProtect = 4;
	/** The promotion page opened after login; null: none. */
	public String popupUrl;
	/** Bootstrap's local pushes: each text and its time (seconds since the epoch; only the time of day counts). */
	public final Map<String, Long> localPushes = new LinkedHashMap<String, Long>();
	/** EventButton.show: whether the floating event button shows, its items, and the older overlay button's red dot. */
	public boolean eventButtonShown;
	public final List<EventItem> eventItems = new ArrayList<EventItem>();
	public boolean eventReddot;

	/** One item of the event button: a web page, or customer support when timestamp is "-1". */
	public static final class EventItem {
		public final String index, timestamp, link;
		public boolean shown = true;
		public String image = "", imageReddot = "";

		public EventItem(String index, String timestamp, String link) {
			this.index = index;
			this.timestamp = timestamp;
			this.link = link;
		}
	}

	/** Time.getTime's "timer": seconds between the program's network checks. */
	public long networkCheckSeconds = 300;

	/** Every Log.* and Timer.startTime request, and every Tracking.submitTracking one, as sent. */
	public final List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> tracking = new ArrayList<Map<String, String>>();
	/** package_name to the last device token pushed for it. */
	public final Map<String, String> deviceTokens = new LinkedHashMap<String, String>();

	/** An account of the old guest flow: userID is "<number>-<key>". */
	public static final class OldGuest {
		public final String userID, deviceID;
		public String sessionID, email, password;

		OldGuest(String userID, String deviceID) {
			this.userID = userID;
			this.deviceID = deviceID;
		}
	}

	public final Map<String, OldGuest> oldGuests = new LinkedHashMap<String, OldGuest>();
	/** The addresses Forget.Password sent a mail to. */
	public final List<String> resetMails = new ArrayList<String>();
	private int nextGuest = 500001;

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		String action = r.param("do");
		if (action == null || !r.path.matches("/+"))
			return null;
		if (action.startsWith("Log.") || action.equals("Timer.startTime")) {
			logs.add(new LinkedHashMap<String, String>(r.params));
			return done();
		}
		switch (action) {
		case "Bootstrap.show":
			return StandInServer.Response.json(bootstrap());
		case "Popup.show":
			return StandInServer.Response.json(new JSONObject().put("show", String.valueOf(popupUrl != null))
					.put("notify", popupUrl == null ? "" : popupUrl));
		case "EventButton.show":
			return StandInServer.Response.json(eventButton());
		case "Tracking.submitTracking":
			tracking.add(new LinkedHashMap<String, String>(r.params));
			return done();
		case "DeviceToken.push":
			deviceTokens.put(r.param("package_name"), r.param("devicetoken"));
			return done();
		case "Time.getTime":
			return StandInServer.Response.json(new JSONObject().put("timer", String.valueOf(networkCheckSeconds))
					.put("time", System.currentTimeMillis() / 1000));
		case "Createv2.RequestLogin": {
			OldGuest g = new OldGuest(nextGuest++ + "-" + UUID.randomUUID().toString().substring(0, 8), r.param("device_id"));
			oldGuests.put(g.userID, g);
			return oldGuest(g);
		}
		case "Createv2.SendUserID": {
			OldGuest g = oldGuests.get(r.param("userID"));
			return g == null ? fail("Tài khoản không tồn tại") : oldGuest(g);
		}
		case "Mappingv2.updateInfo": {
			OldGuest g = oldGuests.get(r.param("userID"));
			if (g == null || !g.sessionID.equals(r.param("sessionID")))
				return fail("Phiên đăng nhập không hợp lệ");
			if (empty(r.param("email")) || empty(r.param("password")))
				return fail("Thiếu email hoặc mật khẩu");
			if (g.email != null || byEmail(r.param("email")) != null)
				return fail("Email đã được dùng");
			g.email = r.param("email");
			g.password = r.param("password");
			return oldGuest(g);
		}
		case "Mappingv2.recoverData": {
			OldGuest g = byEmail(r.param("email"));
			if (g == null)
				return fail("Email không tồn tại");
			if (!g.password.equals(r.param("password")))
				return fail("Mật khẩu không đúng");
			return oldGuest(g);
		}
		case "Forget.Password": {
			if (byEmail(r.param("email")) == null)
				return fail("Email không tồn tại");
			resetMails.add(r.param("email"));
			return done();
		}
		default:
			return StandInServer.Response.text(404, "no game host action " + action);
		}
	}

	/** login_channel, notify and bann, as the settable fields give them. */
	private JSONObject bootstrap() throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < channels.size(); i++)
			list.put(new JSONObject().put("line", String.valueOf(i + 1)).put("index", "1").put("name", channels.get(i)));
		JSONArray features = new JSONArray();
		for (String s : support)
			features.put(new JSONObject().put("name", s));
		JSONObject loginChannel = new JSONObject().put("list", list)
				.put("support", new JSONObject().put("is_show", supportShown ? "1" : "0").put("list", features))
				.put("logo_url", logoUrl).put("align", align);
		JSONObject notice = new JSONObject().put("show", String.valueOf(notify != null)).put("notify", notify == null ? "" : notify);
		JSONObject bann = new JSONObject().put("banned", String.valueOf(banned)).put("url", banUrl)
				.put("notify", banNotify).put("button", banButton).put("counter", String.valueOf(guestLoginsBeforeProtect));
		JSONObject answer = new JSONObject().put("login_channel", loginChannel).put("notify", notice).put("bann", bann);
		JSONArray pushes = new JSONArray();
		for (Map.Entry<String, Long> p : localPushes.entrySet())
			pushes.put(new JSONObject().put("content", p.getKey()).put("timer", p.getValue()));
		if (!localPushes.isEmpty())
			answer.put("local_push", new JSONObject().put("update_time", System.currentTimeMillis() / 1000).put("data", pushes));
		return answer;
	}

	/** show and data[] for the drag button; reddot and notify (the first web item's link) for the overlay one. */
	private JSONObject eventButton() throws Exception {
		JSONArray data = new JSONArray();
		String web = "";
		for (EventItem e : eventItems) {
			data.put(new JSONObject().put("show", String.valueOf(e.shown)).put("timestamp", e.timestamp).put("link", e.link)
					.put("index", e.index).put("image", e.image).put("image_reddot", e.imageReddot));
			if (web.isEmpty() && e.shown && !"-1".equals(e.timestamp))
				web = e.link;
		}
		return new JSONObject().put("show", String.valueOf(eventButtonShown)).put("data", data)
				.put("reddot", String.valueOf(eventReddot)).put("notify", web);
	}

	/** A new session: returnCode "1" and data as JSON text {userID, sessionID, map, mail}. */
	private StandInServer.Response oldGuest(OldGuest g) throws Exception {
		g.sessionID = UUID.randomUUID().toString().replace("-", "");
		JSONObject data = new JSONObject().put("userID", g.userID).put("sessionID", g.sessionID)
				.put("map", g.email == null ? "0" : "1").put("mail", g.email == null ? "" : g.email);
		return StandInServer.Response.json(new JSONObject().put("returnCode", "1").put("message", "OK").put("data", data.toString()));
	}

	private OldGuest byEmail(String email) {
		for (OldGuest g : oldGuests.values())
			if (g.email != null && g.email.equalsIgnoreCase(String.valueOf(email)))
				return g;
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static StandInServer.Response done() throws Exception {
		return StandInServer.Response.json(new JSONObject().put("returnCode", "1").put("message", "OK"));
	}

	private static StandInServer.Response fail(String message) throws Exception {
		return StandInServer.Response.json(new JSONObject().put("returnCode", "-1").put("message", message));
	}
}
