/*
 * Stand-in for Facebook's login dialog and Graph API, as the Facebook SDK stand-in (com.facebook.*)
 * and the old-style one (com.ralravel.zalo.zalosdk.facebook.Facebook) call them under /fbgraph/
 * (a version such as /fbgraph/v2.5/ may follow): the app it serves (APP_ID), users and their
 * friendships, the user signed in to Facebook on the device, the access tokens issued for the app,
 * app requests and feed and photo posts, all in memory. A friend who has signed in to the app is
 * listed by me/friends, the others by me/invitable_friends. Errors come as Graph errors
 * {error: {message, type, code}} with status 400.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class FacebookGraphApi implements StandInServer.Api {
	private static final String PREFIX = "/fbgraph/";
	/** The app's id at Facebook, as the manifest gives it (com.facebook.sdk.ApplicationId): a login dialog that names its app (client_id) signs in to this one only. */
	public static final String APP_ID = "1000000000000001";

	public static final class User {
		public final String id, name, email;
		/** Whether the user has signed in to the app. */
		public boolean usesApp;
		public final Set<User> friends = new LinkedHashSet<User>();

		User(String id, String name, String email) {
			this.id = id;
			this.name = name;
			this.email = email;
		}
	}

	/** By id. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** The user signed in to Facebook on the device, whom the login dialog signs in to the app; null: nobody. */
	public User deviceUser;
	/** Posts to feeds and photo albums, and app requests, as JSON with their id and "from". */
	public final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final Map<String, User> tokens = new HashMap<String, User>();
	private long nextId = 100004000000001L;

	/** Seeds the device's user with two friends, one who plays the game and one who does not. */
	public FacebookGraphApi() {
		deviceUser = addUser("An Nguyen", "an@example.com");
		befriend(deviceUser, addUser("Binh Tran", "binh@example.com")).usesApp = true;
		befriend(deviceUser, addUser("Chi Le", "chi@example.com"));
	}

	public synchronized User addUser(String name, String email) {
		User u = new User(String.valueOf(nextId++), name, email);
		users.put(u.id, u);
		return u;
	}

	/** Returns the friend. */
	public synchronized User befriend(User a, User b) {
		a.friends.add(b);
		b.friends.add(a);
		return b;
	}

	/** Whether this token was issued here for that user. */
	public synchronized boolean issued(String token, String userId) {
		User u = tokens.get(token);
		return u != null && u.id.equals(userId);
	}

	/** The user this token was issued here for, or null. */
	public synchronized User user(String token) {
		return tokens.get(token);
	}

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		if (!r.path.startsWith(PREFIX))
			return null;
		String path = r.path.substring(PREFIX.length()).replaceFirst("^v\\d+\\.\\d+/", "");
		if (path.equals("dialog/oauth")) {
			if (r.param("client_id") != null && !r.param("client_id").equals(APP_ID))
				return error("Invalid App ID: " + r.param("client_id"), "OAuthException", 101);
			if (deviceUser == null)
				return error("No user is signed in to Facebook", "OAuthException", 190);
			String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, deviceUser);
			deviceUser.usesApp = true;
			return StandInServer.Response.json(new JSONObject().put("access_token", token).put("user_id", deviceUser.id)
					.put("expires_in", 60L * 24 * 3600));
		}
		User me = tokens.get(r.param("access_token"));
		if (me == null)
			return error("Invalid OAuth access token.", "OAuthException", 190);
		switch (path) {
		case "me":
			return StandInServer.Response.json(describe(me, r.param("fields")));
		case "me/friends":
		case "me/invitable_friends": {
			JSONArray data = new JSONArray();
			for (User f : me.friends)
				if (f.usesApp == path.equals("me/friends"))
					data.put(describe(f, r.param("fields")));
			return StandInServer.Response.json(new JSONObject().put("data", data)
					.put("summary", new JSONObject().put("total_count", me.friends.size())));
		}
		case "me/apprequests": {
			JSONArray to = new JSONArray();
			for (String id : (r.param("to") == null ? "" : r.param("to")).split(","))
				if (!id.isEmpty()) {
					if (!me.friends.contains(users.get(id)))
						return error("Can only send requests to friends: " + id, "GraphMethodException", 100);
					to.put(id);
				}
			if (to.length() == 0)
				return error("No recipients", "GraphMethodException", 100);
			JSONObject request = new JSONObject().put("id", String.valueOf(nextId++)).put("from", me.id)
					.put("to", to).put("message", r.param("message"));
			requests.add(request);
			return StandInServer.Response.json(new JSONObject().put("request", request.get("id")).put("to", to));
		}
		case "me/feed":
		case "me/photos": {
			if (path.equals("me/photos") && (r.param("source") == null || r.param("source").isEmpty()))
				return error("Requires upload file", "OAuthException", 324);
			JSONObject post = new JSONObject(r.params).put("from", me.id).put("id", me.id + "_" + nextId++);
			post.remove("access_token");
			posts.add(post);
			return StandInServer.Response.json(new JSONObject().put("id", post.get("id")));
		}
		default:
			return error("Unknown path components: /" + path, "OAuthException", 2500);
		}
	}

	/** id and the asked fields that the user has ("id,name" when none is asked); "picture.type(large)" asks picture. */
	private JSONObject describe(User u, String fields) throws Exception {
		JSONObject o = new JSONObject().put("id", u.id);
		for (String f : (fields == null ? "name" : fields).split(","))
			switch (f.replaceFirst("[.{(].*", "")) {
			case "name":
				o.put("name", u.name);
				break;
			case "first_name":
				o.put("first_name", u.name.split(" ")[0]);
				break;
			case "email":
				o.put("email", u.email);
				break;
			case "link":
				o.put("link", "https://www.facebook.com/app_scoped_user_id/" + u.id + "/");
				break;
			case "picture":
				o.put("picture", new JSONObject().put("data", new JSONObject()
						.put("url", "https://graph.facebook.com/" + u.id + "/picture").put("is_silhouette", false)));
				break;
			case "token_for_business":
				o.put("token_for_business", LoginApi.md5("business " + u.id));
				break;
			}
		return o;
	}

	private static StandInServer.Response error(String message, String type, int code) throws Exception {
		JSONObject e = new JSONObject().put("message", message).put("type", type).put("code", code);
		return new StandInServer.Response(400, "application/json; charset=utf-8",
				new JSONObject().put("error", e).toString().getBytes("UTF-8"));
	}
}
