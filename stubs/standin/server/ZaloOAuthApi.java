/*
 * Stand-in for the Zalo OAuth server, its web login page, its open API (with the older social
 * flow's photo upload, friend query, messages and feed), its graph API (/v2.0/...) and its share
 * plugin: the paths that Authenticator, the register tasks, ZaloWebLoginFragment, ZaloSDK and the
 * social features call. Accounts, codes, access tokens, register tokens, friends, photos, posts and
 * mails live in memory.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ZaloOAuthApi implements StandInServer.Api {

	/** One user account; guests, phone accounts and social sign-ins alike. */
	public static final class Account {
		public final long uid;
		public String phone = "", password, name = "", gender = "1", dob = "", email = "", emailPassword, zgId = "",
				govId = "", socialId = "";
		public int zprotect, zcert;
		public byte[] avatar;
		final Set<Long> friends = new LinkedHashSet<Long>();
		final Set<String> apps = new LinkedHashSet<String>();

		Account(long uid) {
			this.uid = uid;
		}
	}

	private static final class Session {
		final Account account;
		final String appId;

		Session(Account account, String appId) {
			this.account = account;
			this.appId = appId;
		}
	}

	/** A phone number on its way through register or forgot-password. */
	private static final class Pending {
		String phone, activeCode;
		boolean forgot;
		Account account;
	}

	private final TrackingApi tracking;
	private final SecureRandom random = new SecureRandom();
	private long nextUid = 100000001L;
	private final Map<Long, Account> accounts = new HashMap<Long, Account>();
	private final Map<String, Account> byLogin = new HashMap<String, Account>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Pending> pending = new HashMap<String, Pending>();
	/** What the server sent out: the activation code SMS by phone, the guest password mails by address. */
	private final Map<String, String> sms = new HashMap<String, String>();
	public final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
	/** Posted feeds, messages and invitations, as JSON. */
	public final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Uploaded photos by the URL they were given. */
	public final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	/** The activation code comes encrypted with the SDK's private key, which the tracking server gave it. */
	/** Google's stand-in (set by StandInServer): a Google sign-in takes only an id token it issued, and its account is the Zalo user's key. */
	public GoogleApi google;
	/** Facebook's stand-in (set by StandInServer): a Facebook sign-in takes only an access token it issued, and its user is the Zalo user's key. */
	public FacebookGraphApi facebook;

	public ZaloOAuthApi(TrackingApi tracking) {
		this.tracking = tracking;
	}

	// ---- state that a start or a test sets up, as the real service's users would have it

	/** Registers a phone account (region 84) with a password; returns its uid. */
	public synchronized long addAccount(String phone, String password, String name) {
		Account a = newAccount();
		a.phone = phone;
		a.password = password;
		a.name = name;
		byLogin.put("phone:84:" + phone, a);
		byLogin.put("zing:" + phone, a);
		return a.uid;
	}

	/** A code for the account in that app, as the Zalo app hands it to a game after its own sign-in. */
	public synchronized String signIn(long uid, String appId) {
		return signIn(accounts.get(uid), appId);
	}

	public synchronized void makeFriends(long uid1, long uid2) {
		accounts.get(uid1).friends.add(uid2);
		accounts.get(uid2).friends.add(uid1);
	}

	public synchronized Account account(long uid) {
		return accounts.get(uid);
	}

	/** The account signed in with that code, or 0: other areas' servers know their user by it. */
	public synchronized long uid(String code) {
		Session session = code == null ? null : sessions.get(code);
		return session == null ? 0 : session.account.uid;
	}

	/** The last activation code sent by SMS to that phone. */
	public synchronized String activationCode(String phone) {
		return sms.get(phone);
	}

	private Account newAccount() {
		Account a = new Account(nextUid++);
		accounts.put(a.uid, a);
		return a;
	}

	private String token() {
		return new java.math.BigInteger(128, random).toString(16);
	}

	private static JSONObject error(int code, String msg) throws Exception {
		return new JSONObject().put("error", code).put("errorMsg", msg);
	}

	private static JSONObject ok() throws Exception {
		return error(0, "");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Issues a new code for the account in that app, as every successful sign-in does. */
	private String signIn(Account a, String appId) {
		String code = token();
		sessions.put(code, new Session(a, appId));
		a.apps.add(appId);
		return code;
	}

	private JSONObject signedIn(Account a, String appId) throws Exception {
		JSONObject data = new JSONObject().put("code", signIn(a, appId)).put("uid", a.uid).put("display_name", a.name)
				.put("zprotect", a.zprotect).put("socialId", a.socialId);
		return ok().put("data", data);
	}

	private Account social(String kind, String token) {
		Account a = byLogin.get(kind + token);
		if (a == null) {
			a = newAccount();
			a.socialId = kind + a.uid;
			a.name = kind + " user " + a.uid;
			byLogin.put(kind + token, a);
		}
		return a;
	}

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		// the graph API answers under /v2.0/ what the open API answers under /v2/
		String p = r.path.startsWith("/v2.0/") ? "/v2/" + r.path.substring(6) : r.path;
		if (p.matches("/(upload|query|message|social)"))
			return StandInServer.Response.json(openApi(p, r));
		if (p.startsWith("/v2/photo/")) {
			byte[] photo = photos.get(OPEN_API + p);
			return photo == null ? StandInServer.Response.text(404, "") : new StandInServer.Response(200, "image/jpeg", photo);
		}
		if (!p.startsWith("/v2/") && !p.startsWith("/v3/") && !p.equals("/mobile-sharing"))
			return null;
		if (p.equals("/v3/auth"))
			return webLogin(r);
		if (p.startsWith("/v2/avatar/")) {
			Account a = accounts.get(Long.parseLong(p.substring(11).replace(".jpg", "")));
			return a == null || a.avatar == null ? StandInServer.Response.text(404, "")
					: new StandInServer.Response(200, "image/jpeg", a.avatar);
		}
		JSONObject res = answer(p, r);
		return res == null ? null : StandInServer.Response.json(res);
	}

	private JSONObject answer(String p, StandInServer.Request r) throws Exception {
		String appId = empty(r.param("app_id")) ? r.param("appId") : r.param("app_id");
		Session session = sessions.get(r.param("code") != null ? r.param("code") : r.param("access_token"));
		switch (p) {
		case "/v2/mobile/guest": {
			Account a = byLogin.get("guest:" + r.param("zgId"));
			if (a == null) {
				a = newAccount();
				a.zgId = "zg" + token();
				a.name = "Guest " + a.uid;
				byLogin.put("guest:" + a.zgId, a);
			}
			return signedIn(a, appId).put("zgId", a.zgId).put("zcert", a.zcert);
		}
		case "/v2/mobile/zing": {
			Account a = byLogin.get("zing:" + r.param("u"));
			if (a == null || a.password == null || !a.password.equals(r.param("p")))
				return error(-1, "T\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u00fang.");
			return signedIn(a, appId);
		}
		case "/v2/mobile/facebook":
		case "/v3/mobile/google": {
			String token = p.endsWith("facebook") ? r.param("access_token") : r.param("idToken");
			if (empty(token))
				return error(-1, "Thi\u1ebfu token.");
			if (p.endsWith("google")) {
				GoogleApi.Account g = google.account(token);
				if (g == null)
					return error(-1, "Token Google kh\u00f4ng h\u1ee3p l\u1ec7.");
				token = g.id;
			} else {
				FacebookGraphApi.User f = facebook.user(token);
				if (f == null)
					return error(-1, "Token Facebook kh\u00f4ng h\u1ee3p l\u1ec7.");
				token = f.id;
			}
			return signedIn(social(p.endsWith("facebook") ? "fb:" : "gg:", token), appId);
		}
		case "/v2/access_token": {
			if (session == null)
				return error(-1019, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
			if (empty(appId) || !appId.equals(session.appId))
				return error(-1, "\u1ee8ng d\u1ee5ng kh\u00f4ng h\u1ee3p l\u1ec7.");
			String token = token();
			sessions.put(token, session);
			return new JSONObject().put("access_token", token).put("expires_in", 3600);
		}
		case "/v2/mobile/validate_oauth_code":
			if (session == null)
				return error(-1019, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
			return ok().put("data", new JSONObject().put("uid", session.account.uid).put("zcert", session.account.zcert)
					.put("zprotect", session.account.zprotect));
		case "/v2/zalo/oauth_logout":
			sessions.remove(r.param("oauthCode"));
			return ok();
		case "/v2/mobile/req-cert-guest": {
			Account a = byLogin.get("guest:" + r.param("zgId"));
			String email = r.param("email");
			if (a == null)
				return error(-1, "T\u00e0i kho\u1ea3n kh\u00e1ch kh\u00f4ng t\u1ed3n t\u1ea1i.");
			if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return error(-1, "Email kh\u00f4ng h\u1ee3p l\u1ec7.");
			if (empty(r.param("passwd")) || r.param("passwd").length() < 6)
				return error(-1, "M\u1eadt kh\u1ea9u ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 6 k\u00fd t\u1ef1.");
			Account other = byLogin.get("email:" + email);
			if (other != null && other != a)
				return error(-1, "Email \u0111\u00e3 \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng.");
			a.email = email;
			a.emailPassword = r.param("passwd");
			a.zcert = 1;
			byLogin.put("email:" + email, a);
			return error(0, "B\u1ea3o v\u1ec7 t\u00e0i kho\u1ea3n th\u00e0nh c\u00f4ng.");
		}
		case "/v2/mobile/forgot-passwd-guest": {
			Account a = byLogin.get("email:" + r.param("email"));
			if (a == null)
				return error(-1, "Email ch\u01b0a \u0111\u01b0\u1ee3c \u0111\u0103ng k\u00fd.");
			mails.add(a.email);
			return error(0, "M\u1eadt kh\u1ea9u \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi v\u00e0o email.");
		}
		case "/v2/mobile/recover-guest": {
			Account a = byLogin.get("email:" + r.param("email"));
			if (a == null || !a.emailPassword.equals(r.param("passwd")))
				return error(-1, "Email ho\u1eb7c m\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u00fang.");
			return signedIn(a, appId).put("zgId", a.zgId).put("zcert", a.zcert);
		}
		case "/v2/mobile/protect-account":
			if (session == null)
				return error(-1019, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
			if (empty(r.param("govId")) || !r.param("govId").matches("\\d{9}|\\d{12}"))
				return error(-1, "S\u1ed1 CMND kh\u00f4ng h\u1ee3p l\u1ec7.");
			session.account.govId = r.param("govId");
			session.account.zprotect = 1;
			return error(0, "B\u1ea3o v\u1ec7 t\u00e0i kho\u1ea3n th\u00e0nh c\u00f4ng.");
		case "/v2/mobile/register/validate":
		case "/v2/mobile/register/req-active-code":
			return registerPhone(p, r);
		case "/v2/mobile/register/confirm-code":
			return confirmCode(r);
		case "/v2/mobile/register/reset-pwd": {
			Pending pd = pending.get(r.param("token"));
			if (pd == null || pd.account == null || !String.valueOf(pd.account.uid).equals(r.param("uid")))
				return error(-1, "Phi\u00ean \u0111\u0103ng k\u00fd \u0111\u00e3 h\u1ebft h\u1ea1n.");
			if (empty(r.param("passwd")) || r.param("passwd").length() < 6)
				return error(-1, "M\u1eadt kh\u1ea9u ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 6 k\u00fd t\u1ef1.");
			Account a = pd.account;
			a.password = r.param("passwd");
			JSONObject res = signedIn(a, appId);
			res.getJSONObject("data").put("phone", a.phone).put("dob", a.dob).put("gender", a.gender);
			return res;
		}
		case "/v2/mobile/register/update-profile": {
			Pending pd = pending.get(r.param("token"));
			if (pd == null || pd.account == null || !String.valueOf(pd.account.uid).equals(r.param("uid")))
				return error(-1, "Phi\u00ean \u0111\u0103ng k\u00fd \u0111\u00e3 h\u1ebft h\u1ea1n.");
			if (empty(r.param("displayName")) || r.param("displayName").trim().isEmpty())
				return error(-1, "Vui l\u00f2ng nh\u1eadp h\u1ecd t\u00ean.");
			if (!"1".equals(r.param("gender")) && !"2".equals(r.param("gender")))
				return error(-1, "Gi\u1edbi t\u00ednh kh\u00f4ng h\u1ee3p l\u1ec7.");
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			try {
				f.parse(r.param("dob"));
			} catch (Exception e) {
				return error(-1, "Ng\u00e0y sinh kh\u00f4ng h\u1ee3p l\u1ec7.");
			}
			Account a = pd.account;
			a.name = r.param("displayName");
			a.gender = r.param("gender");
			a.dob = r.param("dob");
			if (r.files.containsKey("avatar"))
				a.avatar = r.files.get("avatar");
			pending.remove(r.param("token"));
			return ok();
		}
		case "/v2/me":
			if (session == null)
				return error(-1019, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
			return profile(session.account, r.param("fields"));
		case "/v2/me/friends":
		case "/v2/me/invitable_friends": {
			if (session == null)
				return error(-1019, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
			boolean usingApp = p.endsWith("/friends");
			List<Account> list = new ArrayList<Account>();
			for (long id : session.account.friends)
				if (accounts.get(id).apps.contains(session.appId) == usingApp)
					list.add(accounts.get(id));
			int offset = Integer.parseInt(empty(r.param("offset")) ? "0" : r.param("offset"));
			int limit = Integer.parseInt(empty(r.param("limit")) ? "50" : r.param("limit"));
			JSONArray data = new JSONArray();
			for (int i = offset; i < list.size() && i < offset + limit; i++)
				data.put(profile(list.get(i), r.param("fields")));
			JSONObject res = new JSONObject().put("data", data).put("summary", new JSONObject().put("total_count", list.size()));
			if (data.length() > 0) {
				JSONObject paging = new JSONObject();
				if (offset + limit < list.size())
					paging.put("next", "https://graph.zalo.me" + r.path + "?access_token=" + r.param("access_token") + "&offset="
							+ (offset + limit) + "&limit=" + limit + "&fields=" + URLEncoder.encode(String.valueOf(r.param("fields")), "UTF-8"));
				res.put("paging", paging);
			}
			return res;
		}
		case "/v2/apprequests":
		case "/v2/me/message": {
			if (session == null)
				return error(-1019, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
			JSONArray to = new JSONArray();
			for (String id : (empty(r.param("to")) ? "" : r.param("to")).split(",")) {
				if (id.isEmpty() || !session.account.friends.contains(Long.parseLong(id)))
					return error(-1, "Ng\u01b0\u1eddi nh\u1eadn kh\u00f4ng ph\u1ea3i l\u00e0 b\u1ea1n b\u00e8: " + id);
				to.put(id);
			}
			posts.add(new JSONObject().put("type", p.endsWith("message") ? "message" : "invite").put("from", session.account.uid)
					.put("to", to).put("message", r.param("message")).put("link", r.param("link")));
			return new JSONObject().put("to", to);
		}
		case "/v2/me/feed": {
			if (session == null)
				return error(-1019, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
			if (empty(r.param("link")) && empty(r.param("message")))
				return error(-1, "N\u1ed9i dung chia s\u1ebb tr\u1ed1ng.");
			posts.add(new JSONObject().put("type", "feed").put("from", session.account.uid).put("message", r.param("message"))
					.put("link", r.param("link")));
			return new JSONObject().put("id", session.account.uid + "_" + posts.size());
		}
		case "/mobile-sharing": {
			if (session == null)
				return error(-1019, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
			if (empty(r.param("link")) && empty(r.param("message")))
				return error(-1, "N\u1ed9i dung chia s\u1ebb tr\u1ed1ng.");
			JSONObject post = new JSONObject().put("type", r.param("type")).put("from", session.account.uid);
			for (Map.Entry<String, String> e : r.params.entrySet())
				post.put(e.getKey(), e.getValue());
			posts.add(post);
			return ok().put("data", new JSONObject().put("id", posts.size()));
		}
		default:
			return null;
		}
	}

	private static final String OPEN_API = "https://openapi.zaloapp.com";

	/**
	 * The open API of the older social flow, signed in by accessTok: a photo upload answers the
	 * photo's URL; the friend list comes by pos and count with whether each friend uses the app;
	 * messages (act invite or image) go to friends, a feed post (act pushfeed) to the user's own.
	 */
	private JSONObject openApi(String p, StandInServer.Request r) throws Exception {
		Session session = sessions.get(r.param("accessTok"));
		if (session == null)
			return error(-1019, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
		Account me = session.account;
		String act = String.valueOf(r.param("act"));
		if (p.equals("/upload")) {
			byte[] photo = r.files.get("upload");
			if (!act.equals("image") || photo == null || photo.length == 0)
				return error(-1, "\u1ea2nh kh\u00f4ng h\u1ee3p l\u1ec7.");
			String url = OPEN_API + "/v2/photo/" + me.uid + "_" + (photos.size() + 1) + ".jpg";
			photos.put(url, photo);
			return ok().put("result", url);
		}
		if (p.equals("/query") && act.equals("lstfri")) {
			List<Long> friends = new ArrayList<Long>(me.friends);
			int pos = Integer.parseInt(r.param("pos")), count = Integer.parseInt(r.param("count"));
			JSONArray result = new JSONArray();
			for (int i = pos; i < friends.size() && i < pos + count; i++) {
				Account f = accounts.get(friends.get(i));
				result.put(new JSONObject().put("userId", String.valueOf(f.uid)).put("displayName", f.name)
						.put("avatar", "https://oauth.zaloapp.com/v2/avatar/" + f.uid + ".jpg")
						.put("usingApp", String.valueOf(f.apps.contains(session.appId))));
			}
			return ok().put("result", result);
		}
		boolean feed = p.equals("/social") && act.equals("pushfeed");
		if (!feed && !(p.equals("/message") && (act.equals("invite") || act.equals("image"))))
			return error(-1, "Thao t\u00e1c kh\u00f4ng h\u1ee3p l\u1ec7.");
		JSONArray to = new JSONArray();
		for (String id : String.valueOf(r.param("touid")).split(";")) {
			if (!id.matches("\\d+") || (feed ? me.uid != Long.parseLong(id) : !me.friends.contains(Long.parseLong(id))))
				return error(-1, "Ng\u01b0\u1eddi nh\u1eadn kh\u00f4ng h\u1ee3p l\u1ec7: " + id);
			to.put(id);
		}
		if (!empty(r.param("image")) && !photos.containsKey(r.param("image")))
			return error(-1, "\u1ea2nh kh\u00f4ng t\u1ed3n t\u1ea1i.");
		posts.add(new JSONObject().put("type", act).put("from", me.uid).put("to", to).put("message", r.param("message"))
				.put("image", r.param("image")));
		return ok().put("result", posts.size());
	}

	private JSONObject profile(Account a, String fields) throws Exception {
		JSONObject all = new JSONObject().put("id", String.valueOf(a.uid)).put("name", a.name)
				.put("gender", "2".equals(a.gender) ? "female" : "male").put("birthday", a.dob)
				.put("picture", new JSONObject().put("data",
						new JSONObject().put("url", "https://oauth.zaloapp.com/v2/avatar/" + a.uid + ".jpg")));
		if (empty(fields))
			return all;
		JSONObject some = new JSONObject();
		for (String f : fields.split(","))
			if (all.has(f.trim()))
				some.put(f.trim(), all.get(f.trim()));
		return some;
	}

	/** register/validate checks the number; register/req-active-code also sends it a code by SMS. */
	private JSONObject registerPhone(String p, StandInServer.Request r) throws Exception {
		String phone = r.param("phone");
		boolean forgot = "1".equals(r.param("isForgotPwd"));
		if (empty(phone) || !phone.matches("\\d{9,11}"))
			return error(-1, "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng h\u1ee3p l\u1ec7.");
		Account a = byLogin.get("phone:" + r.param("regionCode") + ":" + phone);
		if (!forgot && a != null && a.password != null)
			return error(-1030, "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u0103ng k\u00fd, vui l\u00f2ng \u0111\u0103ng nh\u1eadp.");
		if (forgot && a == null)
			return error(-1, "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i ch\u01b0a \u0111\u01b0\u1ee3c \u0111\u0103ng k\u00fd.");
		if (p.endsWith("/validate"))
			return ok();
		Pending pd = new Pending();
		pd.phone = r.param("regionCode") + ":" + phone;
		pd.forgot = forgot;
		pd.activeCode = String.valueOf(1000 + random.nextInt(9000));
		String token = token();
		pending.put(token, pd);
		sms.put(phone, pd.activeCode);
		return ok().put("data", new JSONObject().put("token", token));
	}

	private JSONObject confirmCode(StandInServer.Request r) throws Exception {
		Pending pd = pending.get(r.param("token"));
		if (pd == null || !pd.phone.equals(r.param("regionCode") + ":" + r.param("phone")))
			return error(-1, "Phi\u00ean \u0111\u0103ng k\u00fd \u0111\u00e3 h\u1ebft h\u1ea1n.");
		String code;
		try {
			code = EventMessageApi.decrypt(tracking.privateKey(r.param("sdkId")),
					java.util.Base64.getDecoder().decode(r.param("activeCode")));
		} catch (Exception e) {
			code = null;
		}
		if (!pd.activeCode.equals(code))
			return error(-1, "M\u00e3 k\u00edch ho\u1ea1t kh\u00f4ng ch\u00ednh x\u00e1c.");
		Account a = byLogin.get("phone:" + pd.phone);
		if (a == null) {
			a = newAccount();
			a.phone = pd.phone.substring(pd.phone.indexOf(':') + 1);
			byLogin.put("phone:" + pd.phone, a);
			byLogin.put("zing:" + a.phone, a);
		}
		pending.remove(r.param("token"));
		Pending next = new Pending();
		next.phone = pd.phone;
		next.account = a;
		String token = token();
		pending.put(token, next);
		return ok().put("data", new JSONObject().put("token", token).put("uid", a.uid).put("display_name", a.name)
				.put("gender", a.gender));
	}

	/**
	 * The web login page. GET shows the form (203 for a request without an app id); the form posts
	 * back here, and a right phone and password end in a redirect to http://pkg_name?uid=&code=...
	 */
	private StandInServer.Response webLogin(StandInServer.Request r) throws Exception {
		String appId = r.param("app_id"), pkg = r.param("pkg_name");
		if (empty(appId) || "0".equals(appId) || empty(pkg))
			return StandInServer.Response.text(203, "");
		String message = "";
		if ("POST".equals(r.method)) {
			Account a = byLogin.get("phone:84:" + r.param("phone"));
			if (a != null && a.password != null && a.password.equals(r.param("password"))) {
				String url = "http://" + pkg + "?uid=" + a.uid + "&code=" + signIn(a, appId) + "&display_name="
						+ URLEncoder.encode(a.name, "UTF-8") + "&zprotect=" + a.zprotect;
				return StandInServer.Response.text(200, "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url
						+ "\"></head><body><a id=\"next\" href=\"" + url + "\">OK</a></body></html>");
			}
			message = "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i ho\u1eb7c m\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u00fang.";
		}
		String zalert = r.param("zalert");
		if (!empty(zalert)) // the answer that sent the user back here, e.g. {"error":-1030,"errorMsg":...}
			message = new JSONObject(new String(java.util.Base64.getDecoder().decode(zalert), StandardCharsets.UTF_8))
					.optString("errorMsg");
		return StandInServer.Response.text(200, "<html><body><p id=\"message\">" + message.replace("<", "&lt;")
				+ "</p><form method=\"post\" action=\"/v3/auth?app_id=" + appId + "&pkg_name=" + pkg + "\">"
				+ "<input name=\"phone\"><input name=\"password\" type=\"password\"><button>\u0110\u0103ng nh\u1eadp</button></form>"
				+ "<a href=\"javascript:zdk.forgotPassword(document.forms[0].phone.value)\">Qu\u00ean m\u1eadt kh\u1ea9u</a> "
				+ "<a href=\"javascript:zdk.register()\">\u0110\u0103ng k\u00fd</a></body></html>");
	}
}
