package vn.com.quadeno.zalosocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.m6.guestlogin.LoginStandIn;
import com.android.m6.guestlogin.ZaloLoginActivity;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.quadeno.mb.sdk.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.LoginApi;
import standin.server.ZaloOAuthApi;

import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.ZaloInvitationModel;
import vn.com.quadeno.entity.social.ZaloSendMessageModel;
import vn.com.quadeno.entity.social.ZaloShareFeedModel;
import vn.com.quadeno.zalosocial.ui.ZaloInviteFriendsDialog;
import vn.com.quadeno.zalosocial.ui.ZaloSendMgsDialog;
import vn.com.quadeno.zalosocial.ui.ZaloShareDialog;

@RunWith(RobolectricTestRunner.class)
public class ZaloSocialMngTest {
	/** The Zalo app id of the manifest, under which the Zalo app signs the user in. */
	public static final String APP = "2001";
	private LoginStandIn s;
	private ZaloOAuthApi oauth;
	private long me, player, friend;
	private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
	private final SocialTaskCompleted listener = recorder(results);

	/** A listener that keeps what it hears in results, one line each. */
	public static SocialTaskCompleted recorder(List<String> results) {
		return new SocialTaskCompleted() {
			@Override
			public void onComplete(JSONObject json) {
				results.add("complete|" + json);
			}

			@Override
			public void onFailure(String code, String message) {
				results.add("failure|" + code + "|" + message);
			}

			@Override
			public void onCancel() {
				results.add("cancel");
			}
		};
	}

	/**
	 * The Zalo app on the game's device, and three Zalo users: me, with two friends, the player
	 * (who has signed in to the game's app) and a friend who has not. Returns their ids.
	 */
	public static long[] zaloAppAndFriends(LoginStandIn s) {
		PackageInfo zaloApp = new PackageInfo();
		zaloApp.packageName = "com.ralravel.zalo";
		zaloApp.versionCode = 100;
		shadowOf(s.game.getPackageManager()).installPackage(zaloApp);
		ZaloOAuthApi oauth = s.zalo.api(ZaloOAuthApi.class);
		long me = oauth.addAccount("0901000001", "secret1", "Minh");
		long player = oauth.addAccount("0901000002", "secret2", "Lan");
		long friend = oauth.addAccount("0901000003", "secret3", "Hoa");
		oauth.makeFriends(me, player);
		oauth.makeFriends(me, friend);
		oauth.signIn(player, APP);
		return new long[] { me, player, friend };
	}

	@Before
	public void setUp() throws Exception {
		s = new LoginStandIn();
		s.init();
		oauth = s.zalo.api(ZaloOAuthApi.class);
		long[] users = zaloAppAndFriends(s);
		me = users[0];
		player = users[1];
		friend = users[2];
	}

	@After
	public void tearDown() {
		s.close();
	}

	private void zaloAppSignsIn() {
		zaloAppSignsIn(s.game, oauth, me);
	}

	/** Answers the Zalo login a feature opened from the game, as the Zalo app does for a user signed in there. */
	public static void zaloAppSignsIn(Activity game, ZaloOAuthApi oauth, long uid) {
		ZaloLoginActivity login = LoginStandIn.next(game, ZaloLoginActivity.class);
		Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("error", 0).putExtra("uid", uid)
				.putExtra("code", oauth.signIn(uid, APP)).putExtra("data", "{\"data\":{\"display_name\":\"Minh\"}}"));
	}

	private String result() {
		LoginStandIn.await(() -> !results.isEmpty());
		return results.remove(0);
	}

	private JSONObject lastPost() {
		return oauth.posts.get(oauth.posts.size() - 1);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Dialog> T shown(Class<T> type) {
		LoginStandIn.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (type.isInstance(d) && d.isShowing())
					return true;
			return false;
		});
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (type.isInstance(d) && d.isShowing())
				return (T) d;
		return null;
	}

	/** The dialog's friend list once loaded; checks the first row, as a tap does. */
	public static ListView checkFirstFriend(Dialog d) {
		ListView list = (ListView) d.findViewById(R.id.alertSearchListView);
		LoginStandIn.await(() -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).performClick();
		return list;
	}

	@Test
	public void allFriendsPagesThroughBothLists() throws Exception {
		for (int i = 0; i < 50; i++)
			oauth.makeFriends(me, oauth.addAccount("0912" + (100000 + i), "pw", "Friend " + i));

		ZaloSocialMng.getInstance().ZaloFriendsList(s.game, EFriendsType.ALL_FRIENDS, listener);
		zaloAppSignsIn();

		String r = result();
		assertTrue(r, r.startsWith("complete|"));
		JSONObject list = new JSONObject(r.substring(9));
		assertEquals("52", list.getString("total_count"));
		JSONArray data = list.getJSONArray("data");
		assertEquals(52, data.length());
		assertEquals(String.valueOf(player), data.getJSONObject(51).getString("id"));
	}

	@Test
	public void inviteThroughTheApiSendsTheRequest() throws Exception {
		ZaloInvitationModel invitation = new ZaloInvitationModel();
		invitation.to = new StringBuffer(friend + ",");
		invitation.messageContext = "Choi cung minh nhe";
		ZaloSocialMng.getInstance().inviteFriends(s.game, EHandleType.API, invitation, listener);
		zaloAppSignsIn();

		assertEquals("complete|{\"to\":[\"" + friend + "\"]}", result());
		assertEquals("invite", lastPost().getString("type"));
		assertEquals("Choi cung minh nhe", lastPost().getString("message"));
	}

	@Test
	public void inviteDialogListsFriendsWhoDoNotPlayAndInvitesTheChecked() throws Exception {
		ZaloInvitationModel invitation = new ZaloInvitationModel();
		invitation.messageContext = "Choi cung minh nhe";
		ZaloSocialMng.getInstance().inviteFriends(s.game, EHandleType.UI, invitation, listener);
		zaloAppSignsIn();

		ZaloInviteFriendsDialog dialog = shown(ZaloInviteFriendsDialog.class);
		ListView list = checkFirstFriend(dialog);
		assertEquals(1, list.getAdapter().getCount());
		dialog.findViewById(R.id.btnInviteFriends).performClick();

		assertEquals("complete|{\"to\":[\"" + friend + "\"]}", result());
		assertEquals("Choi cung minh nhe", lastPost().getString("message"));
	}

	@Test
	public void sendMessageThroughTheApiSendsTextAndLink() throws Exception {
		ZaloSendMessageModel message = new ZaloSendMessageModel();
		message.to = new StringBuffer(player + ",");
		message.messageContext = "Vao game thoi";
		message.urlShare = "https://game.example/room/7";
		ZaloSocialMng.getInstance().sendMessages(s.game, EHandleType.API, message, listener);
		zaloAppSignsIn();

		assertEquals("complete|{\"to\":[\"" + player + "\"]}", result());
		assertEquals("message", lastPost().getString("type"));
		assertEquals("https://game.example/room/7", lastPost().getString("link"));
	}

	@Test
	public void sendDialogListsFriendsWhoPlayAndAsksForAChoice() throws Exception {
		ZaloSendMessageModel message = new ZaloSendMessageModel();
		message.messageContext = "Vao game thoi";
		message.urlShare = "https://game.example/room/7";
		ZaloSocialMng.getInstance().sendMessages(s.game, EHandleType.UI, message, listener);
		zaloAppSignsIn();

		ZaloSendMgsDialog dialog = shown(ZaloSendMgsDialog.class);
		ListView list = (ListView) dialog.findViewById(R.id.alertSearchListView);
		LoginStandIn.await(() -> list.getAdapter() != null);
		dialog.findViewById(R.id.btnSendMessage).performClick();
		assertEquals(s.game.getString(R.string.error_message_invite1),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_context)).getText().toString());

		checkFirstFriend(dialog);
		assertEquals(1, list.getAdapter().getCount());
		dialog.findViewById(R.id.btnSendMessage).performClick();
		assertEquals("complete|{\"to\":[\"" + player + "\"]}", result());
		assertEquals("Vao game thoi", lastPost().getString("message"));
	}

	@Test
	public void shareThroughTheApiPostsTheLinkWithTheMessage() throws Exception {
		ZaloShareFeedModel feed = new ZaloShareFeedModel();
		feed.urlShare = "https://game.example/event";
		feed.messageContext = "Su kien moi";
		ZaloSocialMng.getInstance().shareFeed(s.game, EHandleType.API, feed, listener);
		zaloAppSignsIn();

		assertEquals("complete|{\"id\":\"" + me + "_1\"}", result());
		assertEquals("https://game.example/event", lastPost().getString("link"));
		assertEquals("Su kien moi", lastPost().getString("message"));
	}

	@Test
	public void shareDialogPostsASignedLinkToTheImageWithTheEditedMessage() throws Exception {
		LoginApi.Account guest = s.loginAsGuest();
		ZaloShareFeedModel feed = new ZaloShareFeedModel();
		feed.urlImage = "https://game.example/shot.png";
		feed.title = "Level 10";
		feed.description = "Qua man moi";
		ZaloSocialMng.getInstance().shareFeed(s.game, EHandleType.UI, feed, listener);
		zaloAppSignsIn();

		ZaloShareDialog dialog = shown(ZaloShareDialog.class);
		assertEquals("Minh", ((TextView) dialog.findViewById(R.id.share_name)).getText().toString());
		((EditText) dialog.findViewById(R.id.share_message)).setText("Xem nay");
		dialog.findViewById(R.id.btnShare).performClick();

		assertTrue(result().startsWith("complete|"));
		assertEquals("Xem nay", lastPost().getString("message"));
		String link = lastPost().getString("link");
		String prefix = "https://login.testgame.g6.zing.vn/share_zalo.php/";
		assertTrue(link, link.startsWith(prefix));
		JSONObject payload = new JSONObject(new String(Base64.decode(Uri.decode(Uri.decode(link.substring(prefix.length()))),
				Base64.DEFAULT), "UTF-8"));
		assertEquals(guest.userID, payload.getString("uid"));
		assertEquals("https://game.example/shot.png", payload.getString("img"));
		assertEquals(64, payload.getString("sig").length());
	}

	@Test
	public void closingTheShareDialogIsConfirmedBeforeTheGameHearsCancel() throws Exception {
		ZaloShareFeedModel feed = new ZaloShareFeedModel();
		feed.urlShare = "https://game.example/event";
		feed.messageContext = "Su kien moi";
		ZaloSocialMng.getInstance().shareFeed(s.game, EHandleType.UI, feed, listener);
		zaloAppSignsIn();

		ZaloShareDialog dialog = shown(ZaloShareDialog.class);
		dialog.cancel();
		LoginStandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertTrue(dialog.isShowing());
		assertTrue(results.isEmpty());

		dialog.cancel();
		LoginStandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals("cancel", result());
		assertTrue(!dialog.isShowing());
		assertTrue(oauth.posts.isEmpty());
	}
}
