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
import android.widget.TextView;

import com.android.m6.guestlogin.LoginStandIn;
import com.quadeno.mb.sdk.R;

import org.cocos2dx.cpp.AppActivity;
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
	public void aFacebookPhotoShareThatFacebookCancelsReachesTheGameAsCancel() {
		BelveNorHelper.getInstance().sharePhoto("/sdcard/shot.png", 1);
		assertEquals("[6, 2, Cancel]", java.util.Arrays.toString(callback()));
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
	public void theFacebookProfileReportsFailureWhenFacebookCancels() {
		BelveNorHelper.getInstance().getThirdPartyProfile(1);
		assertEquals("[26, 1, ]", java.util.Arrays.toString(callback()));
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
