package com.ralravel.zalo.zalosdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.zalo.zalosdk.core.helper.FeedData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZaloSDKOpenAPITest extends ZaloSDKTestSupport {
	private final List<JSONObject> results = new ArrayList<JSONObject>();
	private final List<String> shares = new ArrayList<String>();
	private final ZaloOpenAPICallback callback = new ZaloOpenAPICallback() {
		@Override
		public void onResult(JSONObject data) {
			results.add(data);
		}
	};
	private final ZaloPluginCallback plugin = new ZaloPluginCallback() {
		@Override
		public void onResult(boolean isSuccess, int errorCode, String message) {
			shares.add(isSuccess + " " + errorCode);
		}
	};

	private JSONObject call(Runnable call) {
		int n = results.size();
		call.run();
		waitFor(() -> results.size() > n);
		return results.get(n);
	}

	private void signIn(String phone, String password) {
		Recorder listener = new Recorder();
		ZaloSDK.Instance.authenticateWithZingMe(activity, phone, password, listener);
		waitFor(() -> listener.calls.size() == 1);
		assertEquals("complete ZINGME", listener.calls.get(0));
	}

	private static FeedData feed(String message, String link) {
		FeedData data = new FeedData();
		data.setMessage(message);
		data.setLink(link);
		return data;
	}

	@Test
	public void profileFriendsInviteAndShareGoThroughTheSignedInUser() throws Exception {
		long me = api.addAccount("0901111111", "pass11", "Thu");
		long player = api.addAccount("0902222222", "pass22", "Nam");
		long other = api.addAccount("0903333333", "pass33", "Vy");
		api.makeFriends(me, player);
		api.makeFriends(me, other);
		signIn("0902222222", "pass22");
		signIn("0901111111", "pass11");

		JSONObject profile = call(() -> ZaloSDK.Instance.getProfile(activity, callback, new String[] { "id", "name", "picture" }));
		assertEquals("Thu", profile.getString("name"));
		assertTrue(profile.getJSONObject("picture").getJSONObject("data").getString("url").endsWith("/" + me + ".jpg"));
		assertEquals(String.valueOf(player), call(() -> ZaloSDK.Instance.getFriendListUsedApp(activity, 0, 10, callback,
				new String[] { "id" })).getJSONArray("data").getJSONObject(0).getString("id"));
		JSONObject invitable = call(() -> ZaloSDK.Instance.getFriendListInvitable(activity, 0, 10, callback, null));
		assertEquals("Vy", invitable.getJSONArray("data").getJSONObject(0).getString("name"));
		assertEquals(String.valueOf(other), call(() -> ZaloSDK.Instance.inviteFriendUseApp(activity,
				new String[] { String.valueOf(other) }, "Ch\u01a1i c\u00f9ng nh\u00e9", callback)).getJSONArray("to").get(0));

		ZaloSDK.Instance.shareFeed(activity, feed("Game hay", "https://game.example"), plugin);
		waitFor(() -> shares.size() == 1);
		ZaloSDK.Instance.shareMessage(activity, feed("V\u00e0o ch\u01a1i", null), plugin);
		waitFor(() -> shares.size() == 2);
		assertEquals("[true 0, true 0]", shares.toString());
		assertEquals("message", api.posts.get(2).getString("type"));
		assertEquals(me, api.posts.get(2).getLong("from"));
	}

	@Test
	public void callsFailWithoutASignInOrWithWrongInput() throws Exception {
		assertEquals(-1019, call(() -> ZaloSDK.Instance.getProfile(activity, callback)).getInt("error"));
		api.addAccount("0904444444", "pass44", "Khoa");
		long stranger = api.addAccount("0905555555", "pass55", "Lam");
		signIn("0904444444", "pass44");
		assertEquals(-1, call(() -> ZaloSDK.Instance.inviteFriendUseApp(activity,
				new String[] { String.valueOf(stranger) }, "hi", callback)).getInt("error"));
		ZaloSDK.Instance.share(activity, feed(null, null), plugin);
		waitFor(() -> shares.size() == 1);
		assertEquals("false -1", shares.get(0));
		assertEquals(0, call(() -> ZaloSDK.Instance.getFriendList(activity, 0, 10, callback)).getJSONArray("data").length());
	}
}
