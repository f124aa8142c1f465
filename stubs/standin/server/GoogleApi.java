/*
 * Stand-in for Google's services behind the Play services stand-ins (/gms/...): the Google
 * accounts on the device, the sign-in that gives the first of them with an id token and a server
 * auth code (/gms/signin), access tokens for an account and a scope (/gms/token, as
 * GoogleAuthUtil.getToken asks), and GCM registration tokens for an app and a sender
 * (/gms/gcm/register). Every token is random and kept with what it was issued for. Answers are
 * JSON; a refusal is {error}.
 */
package standin.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GoogleApi implements StandInServer.Api {
	private static final String PREFIX = "/gms/";

	/** One Google account on the device. */
	public static final class Account {
		public final String id, email, name;

		Account(String id, String email, String name) {
			this.id = id;
			this.email = email;
			this.name = name;
		}
	}

	/** The device's accounts, in order, starting with one; sign-in gives the first. */
	public final List<Account> accounts = new ArrayList<Account>();
	/** Every token issued (id tokens, auth codes, access tokens) and the account it was issued for. */
	public final Map<String, Account> tokens = new LinkedHashMap<String, Account>();
	/** GCM registration tokens by "package|sender". */
	public final Map<String, String> registrations = new LinkedHashMap<String, String>();

	public GoogleApi() {
		addAccount("an@gmail.example", "An Nguyen");
	}

	public synchronized Account addAccount(String email, String name) {
		Account a = new Account(String.format("1%020d", accounts.size() + 1), email, name);
		accounts.add(a);
		return a;
	}

	/** The account the token was issued for, or null. */
	public synchronized Account account(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** Whether the token was issued for the account of that id. */
	public synchronized boolean issued(String accountId, String token) {
		Account a = token == null ? null : tokens.get(token);
		return a != null && a.id.equals(accountId);
	}

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		if (!r.path.startsWith(PREFIX))
			return null;
		switch (r.path.substring(PREFIX.length())) {
		case "signin": {
			if (accounts.isEmpty())
				return error("no Google account on the device");
			Account a = accounts.get(0);
			return StandInServer.Response.json(new JSONObject().put("id", a.id).put("email", a.email)
					.put("name", a.name).put("idToken", issue(a)).put("serverAuthCode", issue(a)));
		}
		case "token": {
			for (Account a : accounts)
				if (a.email.equals(r.param("account")) && r.param("scope") != null)
					return StandInServer.Response.json(new JSONObject().put("token", issue(a)));
			return error("BadAuthentication");
		}
		case "gcm/register": {
			if (r.param("app") == null || r.param("sender") == null || r.param("sender").isEmpty())
				return error("INVALID_SENDER");
			String key = r.param("app") + "|" + r.param("sender");
			if (!registrations.containsKey(key))
				registrations.put(key, UUID.randomUUID().toString().replace("-", ""));
			return StandInServer.Response.json(new JSONObject().put("token", registrations.get(key)));
		}
		default:
			return StandInServer.Response.text(404, "no Google action " + r.path);
		}
	}

	private String issue(Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		return token;
	}

	private static StandInServer.Response error(String message) throws Exception {
		return StandInServer.Response.json(new JSONObject().put("error", message));
	}
}
