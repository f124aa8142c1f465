package com.android.m6.guestlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.android.m6.guestlogin.helper.EFBFriends;
import com.android.m6.guestlogin.listener.IFBProfileCompleted;
import com.android.m6.guestlogin.listener.M6_FBInviteTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBTaskCompleted;
import com.android.m6.guestlogin.listener.M6_TaskCompleted;
import com.android.m6.guestlogin.utils.SocialManagement;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.FacebookGraphApi;

import vn.com.quadeno.fbsocial.FBSocialManagement;

/** M6_LoginManager's Facebook calls (and SocialManagement's, FBSocialManagement's) as a game makes them. */
@RunWith(RobolectricTestRunner.class)
public class M6_LoginManagerFacebookTest {
	private LoginStandIn s;
	private FacebookGraphApi.User me, player, notPlayer;
	private final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());

	@Before
	public void setUp() throws Exception {
		s = new LoginStandIn();
		me = s.facebook.deviceUser;
		List<FacebookGraphApi.User> friends = new ArrayList<FacebookGraphApi.User>(me.friends);
		player = friends.get(0);
		notPlayer = friends.get(1);
	}

	@After
	public void tearDown() {
		s.close();
	}

	private Object next() {
		LoginStandIn.await(() -> !got.isEmpty());
		return got.remove(0);
	}

	/** Runs the M6_CustomFBActivity the call started until it finishes. */
	private void runFacebookScreen() {
		ActivityController<M6_CustomFBActivity> screen = Robolectric.buildActivity(M6_CustomFBActivity.class,
				shadowOf(s.game).getNextStartedActivity()).setup();
		LoginStandIn.await(() -> screen.get().isFinishing());
		screen.destroy();
	}

	@Test
	public void theFriendsAndProfileAreTheSignedInUsers() throws Exception {
		M6_FBTaskCompleted friends = new M6_FBTaskCompleted() {
			@Override
			public void onComplete(JSONArray result) {
				got.add(result);
			}

			@Override
			public void onFailure() {
				got.add("failure");
			}
		};
		M6_LoginManager.FBFriendList(s.game, friends);
		runFacebookScreen();
		JSONArray list = (JSONArray) next();
		assertEquals(1, list.length());
		assertEquals(player.id, list.getJSONObject(0).getString("id"));
		assertEquals(player.name, list.getJSONObject(0).getString("name"));
		assertTrue(list.getJSONObject(0).has("picture"));
		M6_LoginManager.FBGetFriendList(s.game, friends);
		assertEquals(list.toString(), next().toString());

		M6_LoginManager.GetFBProfile(s.game, new M6_TaskCompleted() {
			@Override
			public void onSuccess(JSONObject result) {
				got.add(result);
			}

			@Override
			public void onFailure() {
				got.add("failure");
			}
		});
		runFacebookScreen();
		JSONObject profile = (JSONObject) next();
		assertEquals(me.id, profile.getString("id"));
		assertEquals(me.name, profile.getString("name"));
		assertEquals(me.email, profile.getString("email"));

		IFBProfileCompleted social = new IFBProfileCompleted() {
			@Override
			public void onSuccess(Profile p) {
				got.add(p.getId() + " " + p.getFirstName());
			}

			@Override
			public void onFailure(int code, String msg) {
				got.add(code + " " + msg);
			}
		};
		SocialManagement.getInstance().GetFBProfile(s.game, social);
		assertEquals(me.id + " An", next());
		FacebookSdk.nextStep = "cancel";
		SocialManagement.getInstance().GetFBProfile(s.game, social);
		assertEquals("-1003 User has cancelled", next());
	}

	@Test
	public void invitesAndSharesArePostedAsTheSignedInUser() throws Exception {
		s.init();
		s.loginAsGuest();
		M6_FBInviteTaskCompleted invite = new M6_FBInviteTaskCompleted() {
			@Override
			public void onSuccess(GameRequestDialog.Result r) {
				got.add(r.getRequestId() + " " + r.getRequestRecipients());
			}

			@Override
			public void onCancel() {
				got.add("cancel");
			}

			@Override
			public void onError(FacebookException e) {
				got.add("error " + e.getMessage());
			}
		};
		M6_LoginManager.InviteFriendFB(s.game, "Choi nhe", EFBFriends.APP_NON_USERS, invite);
		Object answer = next();
		assertEquals(s.facebook.requests.get(0).getString("id") + " [" + notPlayer.id + "]", answer);
		M6_LoginManager.InviteFriendFB(s.game, "Choi cung minh", invite);
		answer = next();
		assertEquals(s.facebook.requests.get(1).getString("id") + " [" + player.id + ", " + notPlayer.id + "]", answer);
		assertEquals("Choi cung minh", s.facebook.requests.get(1).getString("message"));
		assertEquals(me.id, s.facebook.requests.get(1).getString("from"));

		M6_FBShareTaskCompleted share = new M6_FBShareTaskCompleted() {
			@Override
			public void onSuccess(Sharer.Result r) {
				got.add(r.getPostId());
			}

			@Override
			public void onCancel() {
				got.add("cancel");
			}

			@Override
			public void onError(FacebookException e) {
				got.add("error " + e.getMessage());
			}
		};
		String page = "https://login.testgame.g6.gamehost.example/share.php/";
		M6_LoginManager.getInstance().shareFacebookLink(s.game, ShareDialog.Mode.WEB, "https://game.example/e", "Su kien",
				"https://game.example/a.png", "Vao choi", share);
		assertEquals(post(0).getString("id"), next());
		assertTrue(post(0).getString("link").startsWith(page));
		assertEquals("Su kien", post(0).getString("name"));
		M6_LoginManager.shareFBLinkWithPublishAction(s.game, "https://game.example/e", "Su kien", "https://game.example/a.png",
				"Vao choi", share);
		assertEquals(post(1).getString("id"), next());
		assertTrue(post(1).getString("link").startsWith(page));
		M6_LoginManager.shareFacebookFeed(s.game, "https://game.example/e", "Su kien", "https://game.example/a.png", "Vao choi",
				share);
		assertEquals(post(2).getString("id"), next());
		assertEquals("https://game.example/e", post(2).getString("link"));

		M6_LoginManager.ShareFBDialog(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), s.game);
		assertEquals("Testing", post(3).getString("caption"));
		File shot = File.createTempFile("shot", ".png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		M6_LoginManager.sharePhotoToFacebook(s.game, shot.getPath(), "Ky luc");
		assertEquals("Ky luc", post(4).getString("caption"));
		byte[] shared = Base64.decode(post(4).getString("source"), Base64.DEFAULT);
		assertEquals(4, BitmapFactory.decodeByteArray(shared, 0, shared.length).getWidth());
		FBSocialManagement.sharePhotoToFacebook(s.game, shot.getPath(), "Diem cao", share);
		assertEquals(post(5).getString("id"), next());
		assertEquals("Diem cao", post(5).getString("caption"));
		assertEquals(me.id, post(5).getString("from"));

		FacebookSdk.nextStep = "error";
		M6_LoginManager.shareFBLinkWithPublishAction(s.game, "https://game.example/e", "Su kien", "https://game.example/a.png",
				"Vao choi", share);
		assertEquals("error The step failed", next());
		FacebookSdk.nextStep = "cancel";
		M6_LoginManager.InviteFriendFB(s.game, "Choi nhe", invite);
		assertEquals("cancel", next());
	}

	private JSONObject post(int i) {
		LoginStandIn.await(() -> s.facebook.posts.size() > i);
		return s.facebook.posts.get(i);
	}
}
