package vn.com.quadeno.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.m6.guestlogin.LoginStandIn;
import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.utils.Item;
import com.quadeno.mb.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.ZaloOAuthApi;

import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.zalosocial.ZaloSocialMngTest;

@RunWith(RobolectricTestRunner.class)
public class ZLSocialManagementTest {
	private LoginStandIn s;
	private ZaloOAuthApi oauth;
	private long me, player, friend;
	private File folder;
	private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
	private final SocialTaskCompleted listener = ZaloSocialMngTest.recorder(results);

	@Before
	public void setUp() throws Exception {
		s = new LoginStandIn();
		s.init();
		oauth = s.zalo.api(ZaloOAuthApi.class);
		long[] users = ZaloSocialMngTest.zaloAppAndFriends(s);
		me = users[0];
		player = users[1];
		friend = users[2];
		oauth.makeFriends(me, oauth.addAccount("0901000004", "secret4", "Mai"));
		folder = new File(s.game.getCacheDir(), "shots");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "shot.jpg"))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
	}

	@After
	public void tearDown() {
		s.close();
	}

	/** Answers the Zalo login the feature opened, as the Zalo app does for the user signed in there. */
	private void zaloAppSignsIn() {
		M6_ZaloLoginActivity login = LoginStandIn.next(s.game, M6_ZaloLoginActivity.class);
		Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("error", 0).putExtra("uid", me)
				.putExtra("code", oauth.signIn(me, ZaloSocialMngTest.APP)).putExtra("data", "{\"data\":{\"display_name\":\"Minh\"}}"));
		shadowOf(s.game).clearNextStartedActivities();
	}

	private String result() {
		LoginStandIn.await(() -> !results.isEmpty());
		return results.remove(0);
	}

	/** On the upload screen the feature opened: picks the folder's photo, writes the message and sends. */
	private UploadPhotoActivity upload(String message) {
		LoginStandIn.await(() -> shadowOf(s.game).peekNextStartedActivity() != null);
		UploadPhotoActivity upload = LoginStandIn.next(s.game, UploadPhotoActivity.class);
		upload.findViewById(R.id.btnloadphoto).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		shadowOf(upload).clearNextStartedActivities();
		PhotoFolderActivity photos = Robolectric.buildActivity(PhotoFolderActivity.class, pick).setup().get();
		shadowOf((ListView) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
		shadowOf(upload).receiveResult(pick, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		((EditText) upload.findViewById(R.id.etmgs)).setText(message);
		upload.findViewById(R.id.btnUploadphoto).performClick();
		LoginStandIn.await(() -> upload.isFinishing());
		return upload;
	}

	/** The post the listener heard of, with the uploaded photo. */
	private JSONObject post(int n) throws Exception {
		String r = result();
		assertEquals("complete|", r.substring(0, 9));
		assertEquals(n, new JSONObject(r.substring(9)).getInt("result"));
		JSONObject post = oauth.posts.get(n - 1);
		assertTrue(oauth.photos.containsKey(post.getString("image")));
		return post;
	}

	@Test
	public void zaloLoginGetsTheSignedInUsersAccessTokenForTheGamesApp() {
		final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
		new ZLSocialManagement().ZaloLogin(s.game, new ZLSocialManagement.onGetAccessTokenCompleted() {
			@Override
			public void onComplete(long uID, String accesstoken) {
				tokens.add(uID + " " + oauth.uid(accesstoken));
			}

			@Override
			public void onFailure(String code) {
				tokens.add(code);
			}
		});
		zaloAppSignsIn();
		LoginStandIn.await(() -> !tokens.isEmpty());
		assertEquals(me + " " + me, tokens.get(0));
	}

	@Test
	public void friendListsComeOnceAPageAtATimeWithTheCachedCode() {
		List<String> lists = Collections.synchronizedList(new ArrayList<String>());
		ZLSocialManagement.onZLFriendList names = new ZLSocialManagement.onZLFriendList() {
			@Override
			public void onComplete(ArrayList<Item> friends) {
				StringBuilder b = new StringBuilder();
				for (Item f : friends)
					b.append(f.getName()).append(' ');
				lists.add(b.toString().trim());
			}

			@Override
			public void onFailure() {
				lists.add("failure");
			}
		};
		ZLSocialManagement zalo = ZLSocialManagement.getInstance();
		zalo.ZLFriendList(s.game, "0", "2", EFriendsType.APP_USERS, names);
		zaloAppSignsIn();
		LoginStandIn.await(() -> !lists.isEmpty());
		assertEquals("Lan", lists.remove(0));

		zalo.ZLFriendList(s.game, "0", "2", EFriendsType.APP_NON_USERS, names);
		LoginStandIn.await(() -> !lists.isEmpty());
		assertNull(shadowOf(s.game).getNextStartedActivity());
		assertEquals("Hoa Mai", lists.remove(0));

		zalo.ZLFriendList(s.game, "0", "2", EFriendsType.ALL_FRIENDS, names);
		LoginStandIn.await(() -> !lists.isEmpty());
		assertEquals("[Lan Hoa Mai]", lists.toString());
	}

	@Test
	public void aPickedPhotoIsSharedToTheFeedAndSentToFriends() throws Exception {
		ZLSocialManagement zalo = ZLSocialManagement.getInstance();
		zalo.ZaloShareFeed(s.game, "", folder.getPath(), listener);
		zaloAppSignsIn();
		upload("Xem anh nay");
		JSONObject feed = post(1);
		assertEquals("pushfeed Xem anh nay [\"" + me + "\"]", feed.getString("type") + " " + feed.getString("message") + " " + feed.get("to"));

		zalo.ZaloInviteFriend(s.game, EFriendsType.APP_NON_USERS, folder.getPath(), "", listener);
		ZaloInviteFriendActivity invite = LoginStandIn.next(upload("Choi cung minh"), ZaloInviteFriendActivity.class);
		ListView list = (ListView) invite.findViewById(R.id.lvfriendlist);
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.tick).performClick();
		invite.findViewById(R.id.btninvite).performClick();
		JSONObject invitation = post(2);
		assertEquals("invite Choi cung minh [\"" + friend + "\"]", invitation.getString("type") + " " + invitation.getString("message") + " " + invitation.get("to"));

		zalo.ZaloSendImageMgs(s.game, EFriendsType.APP_USERS, "", folder.getPath(), listener);
		ZaloSendImageMgsActivity send = LoginStandIn.next(upload("Vao game"), ZaloSendImageMgsActivity.class);
		send.findViewById(R.id.btnSendAll).performClick();
		JSONObject message = post(3);
		assertEquals("image Vao game [\"" + player + "\"]", message.getString("type") + " " + message.getString("message") + " " + message.get("to"));
	}

	@Test
	public void anInviteWhoseZaloLoginFailsTellsItsCallerAndClosesItsSpinner() throws Exception {
		ZLSocialManagement.getInstance().ZaloInviteFriend(s.game, EFriendsType.APP_NON_USERS, folder.getPath(), "", listener);
		M6_ZaloLoginActivity login = LoginStandIn.next(s.game, M6_ZaloLoginActivity.class);
		Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("error", 203));
		LoginStandIn.pressMessageButton();
		assertEquals("failure|-1|User cancels zalo login", result());
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown instanceof LoadingDialog && shown.isShowing());
	}

	@Test
	public void theInviteScreenLoadsTheNextPageOfItsFriendsAndInvitesThemAll() throws Exception {
		for (int i = 0; i < 8; i++)
			oauth.makeFriends(me, oauth.addAccount("09020000" + (10 + i), "pw", "Friend " + i));
		ZLSocialManagement.getInstance().ZaloInviteFriend(s.game, EFriendsType.APP_NON_USERS, folder.getPath(), "", listener);
		zaloAppSignsIn();
		ZaloInviteFriendActivity invite = LoginStandIn.next(upload("Choi 100%"), ZaloInviteFriendActivity.class);
		ListView list = (ListView) invite.findViewById(R.id.lvfriendlist);
		int shown = list.getAdapter().getCount();
		shadowOf(list).getOnScrollListener().onScroll(list, 0, shown, shown);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		LoginStandIn.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
		invite.findViewById(R.id.btninviteall).performClick();
		JSONObject invitation = post(1);
		assertEquals(10, invitation.getJSONArray("to").length());
		assertEquals("Choi 100%", invitation.getString("message"));
	}

	@Test
	public void anInviteThatCannotBeSentTellsItsCallerAndClosesTheScreen() throws Exception {
		ZLSocialManagement.getInstance().ZaloInviteFriend(s.game, EFriendsType.APP_NON_USERS, folder.getPath(), "", listener);
		zaloAppSignsIn();
		ZaloInviteFriendActivity invite = LoginStandIn.next(upload("Choi"), ZaloInviteFriendActivity.class);
		System.setProperty("sdk.server", "http://127.0.0.1:1");
		invite.findViewById(R.id.btninviteall).performClick();
		assertTrue(result().startsWith("failure|-1|"));
		assertTrue(invite.isFinishing());
	}
}
