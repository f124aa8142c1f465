/*
 * Stand-in for the login API (/api/login/...): guest users, social users (Zalo, Facebook, Google,
 * whose codes the real server would check with those services; here the code given at createUser
 * is the one a session must bring, and a Facebook code must be a token FacebookGraphApi issued), Zing accounts (u + md5 password), email protection of guests,
 * sessions and the extra-info form. Replies are {returnCode (1 = ok), message, data}. The
 * signature "sig" is not checked.
 */
package standin.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LoginApi implements StandInServer.Api {

	public static final int OK = 1, MISSING = -1, REFUSED = -2, UNKNOWN = -3, TAKEN = -4;
	private static final String PREFIX = "/api/login/";

	/** One account: a guest (maybe protected by an email), a social user or a Zing account. */
	public static final class Account {
		public final String userID, channel;
		public String accountName, socialID, deviceID, email, passwordMd5, oauthCode;
		public long dob;
		/** The fields posted by updateExtInfo; null until then. */
		public Map<String, String> extInfo;

		Account(String userID, String channel) {
			this.userID = userID;
			this.channel = channel;
		}
	}

	/** By userID. */
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** sessionID to userID. */
	public final Map<String, String> sessions = new LinkedHashMap<String, String>();
	/** The addresses a password-reset mail was sent to, in order. */
	public final List<String> resetMails = new ArrayList<String>();
	/**
	 * Google's stand-in (set by StandInServer): createUser/google takes only a token it issued for
	 * the socialID, and a session must bring that token again.
	 */
	public GoogleApi google;
	/**
	 * When set (it must hold "bypass"), every login answer carries it as data.extInfo until the user
	 * has posted updateExtInfo; then extInfo is empty. Its other keys name the fields asked for, with
	 * their labels as values; a "bypass" of "1" lets the user skip the form.
	 */
	public JSONObject extInfo;
	private int nextUser = 100001;
	/** Facebook's stand-in: a Facebook user's oauthCode must be an access token it issued to that user. */
	public FacebookGraphApi facebook;

	/** A Zing account that auth/zing accepts with this password. */
	public synchronized Account addZingAccount(String userName, String password, long dob) {
		Account a = newAccount("zing");
		a.accountName = userName;
		a.passwordMd5 = md5(password);
		a.socialID = "zm" + a.userID;
		a.dob = dob;
		return a;
	}

	/** A guest account already protected by this email and password. */
	public synchronized Account addGuest(String deviceID, String email, String password) {
		Account a = newAccount("guest");
		a.deviceID = deviceID;
		a.accountName = "Guest" + a.userID;
		a.email = email;
		a.passwordMd5 = md5(password);
		return a;
	}

	/** The account of a live session, or null. */
	public synchronized Account session(String sessionID) {
		String userID = sessions.get(sessionID);
		return userID == null ? null : accounts.get(userID);
	}

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		if (!r.path.startsWith(PREFIX))
			return null;
		String action = r.path.substring(PREFIX.length());
		switch (action) {
		case "createUser/guest": {
			if (empty(r, "deviceID", "gameID"))
				return missing();
			Account a = find("guest", "deviceID", r.param("deviceID"));
			if (a == null) {
				a = newAccount("guest");
				a.deviceID = r.param("deviceID");
				a.accountName = "Guest" + a.userID;
			}
			return ok(login(a).put("accountName", a.accountName));
		}
		case "createUser/zalo":
		case "createUser/facebook":
		case "createUser/google": {
			if (empty(r, "deviceID", "gameID", "socialID", "oauthCode"))
				return missing();
			if (action.equals("createUser/google") && !google.issued(r.param("socialID"), r.param("oauthCode")))
				return fail(REFUSED, "Tài khoản Google không hợp lệ");
			String channel = action.substring("createUser/".length());
			if (channel.equals("facebook") && !facebook.issued(r.param("oauthCode"), r.param("socialID")))
				return fail(REFUSED, "Mã đăng nhập Facebook không hợp lệ");
			Account a = find(channel, "socialID", r.param("socialID"));
			if (a == null) {
				a = newAccount(channel);
				a.socialID = r.param("socialID");
				a.accountName = channel + "_" + a.socialID;
			}
			a.deviceID = r.param("deviceID");
			a.oauthCode = r.param("oauthCode");
			return ok(login(a));
		}
		case "auth/zing": {
			if (empty(r, "u", "p", "gameID"))
				return missing();
			Account a = find("zing", "accountName", r.param("u"));
			if (a == null || !a.passwordMd5.equalsIgnoreCase(r.param("p")))
				return fail(REFUSED, "Tài khoản hoặc mật khẩu không đúng");
			a.oauthCode = UUID.randomUUID().toString().replace("-", "");
			return ok(login(a).put("dob", a.dob).put("accountName", a.accountName)
					.put("oauthCode", a.oauthCode).put("socialID", a.socialID));
		}
		case "createGameSession/guest":
		case "createGameSession/zalo":
		case "createGameSession/facebook":
		case "createGameSession/google":
		case "createGameSession/zing": {
			String channel = action.substring("createGameSession/".length());
			Account a = accounts.get(r.param("userID"));
			if (a == null || !a.channel.equals(channel))
				return fail(UNKNOWN, "Tài khoản không tồn tại");
			if (!channel.equals("guest") && (a.oauthCode == null || !a.oauthCode.equals(r.param("oauthCode"))))
				return fail(REFUSED, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
			if (channel.equals("facebook") && !facebook.issued(a.oauthCode, a.socialID))
				return fail(REFUSED, "Mã đăng nhập Facebook không hợp lệ");
			JSONObject data = login(a);
			if (channel.equals("guest"))
				data.put("map", a.email != null);
			if (channel.equals("zing"))
				data.put("socialID", a.socialID);
			return ok(data);
		}
		case "mapGuestEmail": {
			if (empty(r, "email", "password", "userID"))
				return missing();
			Account a = accounts.get(r.param("userID"));
			if (a == null || !a.channel.equals("guest"))
				return fail(UNKNOWN, "Tài khoản khách không tồn tại");
			if (a.email != null)
				return fail(TAKEN, "Tài khoản đã được bảo vệ bằng email " + a.email);
			if (find("guest", "email", r.param("email")) != null)
				return fail(TAKEN, "Email đã được dùng cho tài khoản khác");
			a.email = r.param("email");
			a.passwordMd5 = r.param("password");
			return ok(new JSONObject().put("userID", a.userID).put("accountName", a.accountName).put("email", a.email));
		}
		case "recoverGuestEmail": {
			if (empty(r, "email", "password"))
				return missing();
			Account a = find("guest", "email", r.param("email"));
			if (a == null)
				return fail(UNKNOWN, "Email không tồn tại");
			if (!a.passwordMd5.equalsIgnoreCase(r.param("password")))
				return fail(REFUSED, "Mật khẩu không đúng");
			return ok(login(a).put("accountName", a.accountName).put("email", a.email));
		}
		case "forgetPassword": {
			if (empty(r, "email"))
				return missing();
			if (find("guest", "email", r.param("email")) == null)
				return fail(UNKNOWN, "Email không tồn tại");
			resetMails.add(r.param("email"));
			return ok(new JSONObject());
		}
		case "updateExtInfo": {
			Account a = accounts.get(r.param("userID"));
			if (a == null)
				return fail(UNKNOWN, "Tài khoản không tồn tại");
			a.extInfo = new LinkedHashMap<String, String>(r.params);
			for (String k : new String[] { "userID", "timestamp", "sig", "gameID" })
				a.extInfo.remove(k);
			return ok(new JSONObject().put("userID", a.userID));
		}
		default:
			return StandInServer.Response.text(404, "no login action " + action);
		}
	}

	private Account newAccount(String channel) {
		Account a = new Account(String.valueOf(nextUser++), channel);
		accounts.put(a.userID, a);
		return a;
	}

	private Account find(String channel, String field, String value) throws Exception {
		for (Account a : accounts.values())
			if (a.channel.equals(channel) && value != null && value.equals(Account.class.getField(field).get(a)))
				return a;
		return null;
	}

	/** A new session for the account: data {userID, sessionID, extInfo}. */
	private JSONObject login(Account a) throws Exception {
		String sessionID = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionID, a.userID);
		JSONObject data = new JSONObject().put("userID", a.userID).put("sessionID", sessionID);
		data.put("extInfo", extInfo != null && a.extInfo == null ? new JSONObject(extInfo.toString()) : new JSONObject());
		return data;
	}

	private static boolean empty(StandInServer.Request r, String... names) {
		for (String n : names)
			if (r.param(n) == null || r.param(n).isEmpty())
				return true;
		return false;
	}

	private static StandInServer.Response ok(JSONObject data) throws Exception {
		return StandInServer.Response.json(new JSONObject().put("returnCode", OK).put("message", "OK").put("data", data));
	}

	private static StandInServer.Response fail(int code, String message) throws Exception {
		return StandInServer.Response.json(new JSONObject().put("returnCode", code).put("message", message));
	}

	private static StandInServer.Response missing() throws Exception {
		return fail(MISSING, "Thiếu tham số");
	}

	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
