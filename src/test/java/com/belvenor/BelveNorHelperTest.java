package com.belvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.android.m6.guestlogin.LoginStandIn;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.M6_CustomFBActivity;
import com.facebook.FacebookSdk;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.EventMessageApi;
import standin.server.FacebookGraphApi;
import standin.server.GoogleApi;
import standin.server.LoginApi;
import standin.server.WalletApi;
import standin.server.ZaloOAuthApi;

import vn.com.quadeno.corelogin.data.M6_AutoLoginHandle;
import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;
import vn.com.quadeno.so6wallet.SO6WalletTest;
import vn.com.quadeno.zalosocial.ZaloSocialMngTest;
import vn.com.quadeno.zalosocial.ui.ZaloInviteFriendsDialog;
import vn.com.quadeno.zalosocial.ui.ZaloShareDialog;
import vn.zg.py.zmpsdk.view.PtClActivity;

/** The game's calls, as its activity (AppActivity) makes them, and what reaches SingleSDKCallBack. */
@RunWith(RobolectricTestRunner.class)
public class BelveNorHelperTest {
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	private LoginStandIn s;
	private ActivityController<AppActivity> controller;
	private AppActivity game;

	@Before
	public void setUp() throws Exception {
		s = new LoginStandIn();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
		shadowOf(app).grantPermissions(STORAGE);
		SO6WalletTest.onWifi();
		AppActivity.received.clear();
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		game = controller.get();
	}

	@After
	public void tearDown() {
		s.close();
	}

	/** The next SingleSDKCallBack: request code, result code, data. */
	private String[] callback() {
		LoginStandIn.await(() -> !AppActivity.received.isEmpty());
		String line = AppActivity.received.remove(0);
		String prefix = "SingleSDKCallBack(", suffix = ", " + game.getPackageName() + ", 0)";
		assertTrue(line, line.startsWith(prefix) && line.endsWith(suffix));
		return line.substring(prefix.length(), line.length() - suffix.length()).split(", ", 3);
	}

	@Test
	public void loginAndLogoutReachTheGameOnceAfterTheActivityIsRecreated() throws Exception {
		game = controller.recreate().get();
		BelveNorHelper.getInstance().login();
		LoginStandIn.await(() -> shadowOf(game).peekNextStartedActivity() != null);
		M6_AutoLoginHandle auto = LoginStandIn.next(game, M6_AutoLoginHandle.class);
		LoginStandIn.next(auto, MTO_MainLoginActivity.class).findViewById(1000).performClick();

		String[] login = callback();
		assertEquals("1", login[0]);
		assertEquals("0", login[1]);
		assertTrue(AppActivity.received.isEmpty());
		LoginApi.Account guest = s.login.accounts.values().iterator().next();
		assertEquals(guest.userID, new JSONObject(login[2]).getString("accountid"));
		assertEquals(1093, BelveNorHelper.getInstance().getSubChannelID());

		BelveNorHelper.getInstance().logout();
		String[] logout = callback();
		assertEquals("4", logout[0]);
		assertEquals("0", logout[1]);
		assertEquals("", new JSONObject(logout[2]).getString("accountid"));
	}

	@Test
	public void theGamesStartRegistersForPushAndItsNextStartSendsTheToken() {
		GoogleApi google = s.zalo.api(GoogleApi.class);
		String app = game.getPackageName();
		LoginStandIn.await(() -> google.registrations.containsKey(app + "|123456789"));
		String token = google.registrations.get(app + "|123456789");
		LoginStandIn.await(() -> token.equals(FileUtils.getSes(game, "GCM_ID")));
		game = controller.recreate().get();
		LoginStandIn.await(() -> token.equals(s.host.deviceTokens.get(app)));

		EventMessageApi events = s.zalo.api(EventMessageApi.class);
		LoginStandIn.await(() -> google.registrations.containsKey(app + "|9001")
				&& google.registrations.get(app + "|9001").equals(events.pushTokens.get(ZingAnalyticsManager.getInstance().getSDKId())));
	}

	@Test
	public void aPaymentTheStoreRefusesIsCancelledForTheGame() {
		WalletApi wallet = s.zalo.api(WalletApi.class);
		BelveNorHelper.getInstance().pay("{\"uid\":\"u1\",\"proId\":\"gem_pack\",\"proName\":\"Gem pack\",\"price\":\"2000050\","
				+ "\"dh_order\":\"order-7\",\"areaId\":\"s1\",\"memo\":\"m\"}");
		Dialog confirm = SO6WalletTest.dialogWith(R.id.btnDongY);
		confirm.findViewById(R.id.btnDongY).performClick();
		LoginStandIn.next(game, PtClActivity.class);

		String[] pay = callback();
		assertEquals("2", pay[0]);
		assertEquals("2", pay[1]);
		WalletApi.Transaction t = wallet.transactions.get("W1");
		assertEquals(20000, t.amount);
		assertEquals("pending", t.status);
		LoginStandIn.await(() -> !wallet.errorReports.isEmpty());
		assertEquals("W1", wallet.errorReports.get(0).get("appTransID"));
	}

	@Test
	public void facebookSharesAndInvitesReachFacebookAndTheGame() throws Exception {
		s.loginAsGuest();
		AppActivity.received.clear();
		BelveNorHelper.getInstance().shareLinks("https://game.example/e", "Su kien", "https://game.example/a.png", "Vao choi", 1);
		assertEquals("[6, 0, ]", java.util.Arrays.toString(callback()));
		assertTrue(s.facebook.posts.get(0).getString("link").startsWith("https://login.testgame.g6.gamehost.example/share.php/"));

		File shot = File.createTempFile("shot", ".png");
		try (java.io.FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BelveNorHelper.getInstance().sharePhoto(shot.getPath(), 1);
		assertEquals("[6, 0, ]", java.util.Arrays.toString(callback()));
		assertEquals(s.facebook.deviceUser.id, s.facebook.posts.get(1).getString("from"));
		assertTrue(s.facebook.posts.get(1).has("source"));
		FacebookSdk.nextStep = "cancel";
		BelveNorHelper.getInstance().sharePhoto(shot.getPath(), 1);
		assertEquals("[6, 2, Cancel]", java.util.Arrays.toString(callback()));

		BelveNorHelper.getInstance().inviteFriends("", "Moi ban", "Choi cung minh nhe", 1, "", 1);
		LoginStandIn.await(() -> "M\u1eddi th\u00e0nh c\u00f4ng".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Choi cung minh nhe", s.facebook.requests.get(0).getString("message"));
		assertEquals(s.facebook.deviceUser.friends.size(), s.facebook.requests.get(0).getJSONArray("to").length());
		assertTrue(AppActivity.received.isEmpty());
	}

	@Test
	public void aZaloPhotoShareGoesThroughWithTheAppsLabel() throws Exception {
		ZaloOAuthApi oauth = s.zalo.api(ZaloOAuthApi.class);
		long me = oauth.addAccount("0901000001", "secret1", "Minh");
		PackageInfo zaloApp = new PackageInfo();
		zaloApp.packageName = "com.ralravel.zalo";
		shadowOf(game.getPackageManager()).installPackage(zaloApp);
		BelveNorHelper.getInstance().login();
		LoginStandIn.await(() -> shadowOf(game).peekNextStartedActivity() != null);
		LoginStandIn.next(LoginStandIn.next(game, M6_AutoLoginHandle.class), MTO_MainLoginActivity.class)
				.findViewById(1000).performClick();
		callback();

		BelveNorHelper.getInstance().sharePhoto("/sdcard/shot.png", 2);
		ZaloSocialMngTest.zaloAppSignsIn(game, oauth, me);
		ZaloShareDialog dialog = ZaloSocialMngTest.shown(ZaloShareDialog.class);
		assertEquals("Security", ((TextView) dialog.findViewById(R.id.share_title)).getText().toString());
		dialog.findViewById(R.id.btnShare).performClick();
		assertEquals("0", callback()[1]);
		assertEquals(1, oauth.posts.size());
	}

	@Test
	public void theFacebookProfileAndFriendsReachTheGame() throws Exception {
		FacebookGraphApi.User me = s.facebook.deviceUser;
		BelveNorHelper.getInstance().getThirdPartyProfile(1);
		String[] profile = callback();
		assertEquals("0", profile[1]);
		JSONObject data = new JSONObject(profile[2]);
		assertEquals(me.id, data.getString("id"));
		assertEquals(me.name, data.getString("name"));
		assertTrue(data.getString("pictureUri").contains(me.id));
		FacebookSdk.nextStep = "cancel";
		BelveNorHelper.getInstance().getThirdPartyProfile(1);
		assertEquals("[26, 1, ]", java.util.Arrays.toString(callback()));

		BelveNorHelper.getInstance().getThirdPartyFriendList(1);
		LoginStandIn.next(game, M6_CustomFBActivity.class);
		String[] friends = callback();
		assertEquals("[27, 0]", java.util.Arrays.toString(java.util.Arrays.copyOf(friends, 2)));
		FacebookGraphApi.User player = me.friends.stream().filter(f -> f.usesApp).findFirst().get();
		assertEquals(player.id, new JSONArray(friends[2]).getJSONObject(0).getString("id"));
	}

	@Test
	public void aZaloInvitationWaitsForTheStoragePermissionTheGameHandsOn() throws Exception {
		ZaloOAuthApi oauth = s.zalo.api(ZaloOAuthApi.class);
		long me = oauth.addAccount("0901000001", "secret1", "Minh"), friend = oauth.addAccount("0901000003", "secret3", "Hoa");
		oauth.makeFriends(me, friend);
		PackageInfo zaloApp = new PackageInfo();
		zaloApp.packageName = "com.ralravel.zalo";
		shadowOf(game.getPackageManager()).installPackage(zaloApp);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);

		BelveNorHelper.getInstance().inviteFriends("", "Moi ban", "Choi cung minh nhe", 2, "", 1);
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(game).getNextStartedActivity().getAction());
		assertNull(shadowOf(game).peekNextStartedActivity());
		game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		ZaloSocialMngTest.zaloAppSignsIn(game, oauth, me);

		ZaloInviteFriendsDialog dialog = ZaloSocialMngTest.shown(ZaloInviteFriendsDialog.class);
		ZaloSocialMngTest.checkFirstFriend(dialog);
		dialog.findViewById(R.id.btnInviteFriends).performClick();
		LoginStandIn.await(() -> "M\u1eddi th\u00e0nh c\u00f4ng".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Choi cung minh nhe", oauth.posts.get(0).getString("message"));
		assertTrue(AppActivity.received.isEmpty());
	}
}
