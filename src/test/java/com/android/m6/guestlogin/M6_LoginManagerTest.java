package com.android.m6.guestlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.helper.ExplanationPermissionDialog;
import com.android.m6.guestlogin.helper.PermissionDialog;
import com.android.m6.guestlogin.listener.M6_InitializeCompletely;
import com.android.m6.guestlogin.listener.M6_ZaloLoginCompleted;
import com.android.m6.guestlogin.utils.FileUtils;
import com.quadeno.mb.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import vn.com.quadeno.corelogin.data.M6_AutoLoginHandle;
import vn.com.quadeno.corelogin.data.M6_DirectLogin;
import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.entity.zingid.ZingIDModel;
import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class M6_LoginManagerTest {
	private static final String[] ASKED = { Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
	private LoginStandIn s;

	@Before
	public void setUp() throws Exception {
		s = new LoginStandIn();
	}

	@After
	public void tearDown() {
		s.close();
	}

	@Test
	public void initReadsTheGameConfigurationAndSendsTheOpenAppLog() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=test"));
		shadowOf(Looper.getMainLooper()).idle();

		s.init();

		assertEquals("testgame", FileUtils.get(s.game, Constants.GAMEID));
		assertEquals("2001", Constants.ZALO_APP_ID(s.game));
		LoginStandIn.await(() -> openAppLog() != null);
		assertEquals("TEST", openAppLog().get("channel"));
		assertEquals("utm_source%3Dtest", openAppLog().get("referrer"));
		assertEquals("1.0.1", openAppLog().get("game_version"));
		LoginStandIn.await(() -> s.host.deviceTokens.containsKey(app.getPackageName()));
	}

	private Map<String, String> openAppLog() {
		synchronized (s.host) {
			for (Map<String, String> log : s.host.logs)
				if ("Log.writeLogOpenApp".equals(log.get("do")))
					return log;
		}
		return null;
	}

	private boolean[] initWithoutPermissions() {
		final boolean[] done = new boolean[1];
		M6_LoginManager.init(s.game, M6_LoginManager.DEVELOPMENT_ENVIRONMENT, new M6_InitializeCompletely() {
			@Override
			public void onCompleted() {
				done[0] = true;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Dialog explanation = ShadowDialog.getLatestDialog();
		assertTrue(explanation instanceof ExplanationPermissionDialog);
		assertNull(shadowOf(s.game).getLastRequestedPermission());
		explanation.findViewById(R.id.btnOK).performClick();
		return done;
	}

	private void answer(ShadowActivity.PermissionsRequest asked, int result) {
		int[] results = new int[asked.requestedPermissions.length];
		Arrays.fill(results, result);
		BaseActivity.handleRuntimePermissionResult(s.game, asked.requestCode, asked.requestedPermissions, results);
	}

	@Test
	public void initExplainsAsksAndOffersARetryUntilThePermissionsAreGranted() {
		boolean[] done = initWithoutPermissions();
		ShadowActivity.PermissionsRequest asked = shadowOf(s.game).getLastRequestedPermission();
		assertEquals(Arrays.asList(ASKED), Arrays.asList(asked.requestedPermissions));
		for (String p : ASKED)
			shadowOf(s.game.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);

		answer(asked, PackageManager.PERMISSION_DENIED);
		Dialog retry = ShadowDialog.getLatestDialog();
		assertTrue(retry instanceof PermissionDialog);
		assertFalse(done[0]);
		retry.findViewById(R.id.btnRetry).performClick();
		ShadowActivity.PermissionsRequest again = shadowOf(s.game).getLastRequestedPermission();
		assertNotSame(asked, again);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
		answer(again, PackageManager.PERMISSION_GRANTED);
		assertTrue(done[0]);
		assertEquals("testgame", FileUtils.get(s.game, Constants.GAMEID));
	}

	@Test
	public void permissionsDeniedForGoodLeadToTheAppSettings() {
		boolean[] done = initWithoutPermissions();

		answer(shadowOf(s.game).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();

		Intent settings = shadowOf(s.game).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + s.game.getPackageName(), settings.getDataString());
		assertTrue(s.game.isFinishing());
		assertFalse(done[0]);
	}

	private Intent login(ELoginOption option) {
		if (option == null)
			M6_LoginManager.getInstance().login(s.game);
		else
			M6_LoginManager.getInstance().login(s.game, option);
		LoginStandIn.await(() -> shadowOf(s.game).peekNextStartedActivity() != null || LoginStandIn.message() != null
				|| !s.results.isEmpty());
		return shadowOf(s.game).getNextStartedActivity();
	}

	@Test
	public void loginShowsTheServersChannels() {
		s.init();
		s.host.channels.clear();
		s.host.channels.addAll(Arrays.asList("GU", "ZM"));

		MTO_MainLoginActivity screen = org.robolectric.Robolectric
				.buildActivity(MTO_MainLoginActivity.class, login(null)).setup().get();

		assertNotNull(screen.findViewById(1000));
		assertNotNull(screen.findViewById(1005));
		assertNull(screen.findViewById(1003));
		assertNull(screen.findViewById(1007));
	}

	@Test
	public void theServersNoticeComesBeforeTheLoginScreen() {
		s.init();
		s.host.notify = "Máy chủ bảo trì lúc 10h";

		assertNull(login(ELoginOption.ALWAYS_SHOW_UI));
		assertEquals("Máy chủ bảo trì lúc 10h", LoginStandIn.pressMessageButton());

		assertEquals(MTO_MainLoginActivity.class.getName(),
				shadowOf(s.game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBannedPlayerGetsTheDownloadPopupInsteadOfALogin() {
		s.init();
		s.host.banned = true;
		s.host.banNotify = "Tài khoản bị khóa";
		s.host.banUrl = "https://games.example/download";
		s.host.banButton = "Tải game";

		assertNull(login(null));
		assertEquals("Tải game", ((Button) LoginStandIn.message().findViewById(R.id.payment_ok_button)).getText().toString());
		assertEquals("Tài khoản bị khóa", LoginStandIn.pressMessageButton());

		Intent download = shadowOf(s.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://games.example/download", download.getDataString());
		assertTrue(s.results.isEmpty());
	}

	@Test
	public void eachOptionOpensItsScreen() {
		s.init();

		assertEquals(M6_AutoLoginHandle.class.getName(), login(ELoginOption.AUTO_LOGIN).getComponent().getClassName());
		Intent direct = login(ELoginOption.ZALO);
		assertEquals(M6_DirectLogin.class.getName(), direct.getComponent().getClassName());
		assertEquals(ELoginOption.ZALO, direct.getSerializableExtra(".40b6457896533486442e0fd164f6a496"));
	}

	@Test
	public void aNetworkErrorFailsTheLogin() {
		s.init();
		System.setProperty("sdk.server", "http://127.0.0.1:1");

		assertNull(login(null));

		assertEquals("failed|400|Network Error. Please try it again!", s.results.get(0));
	}

	@Test
	public void logoutForgetsTheChannelLoginsThenCompletes() {
		s.init();
		s.login.addZingAccount("player1", "secret123", 0);
		ZingIDModel account = new ZingIDModel();
		account.userName = "player1";
		account.passWord = "secret123";
		M6_LoginManager.getInstance().login(s.game, ELoginOption.ZINGID_VIA_API, account);
		LoginStandIn.await(() -> shadowOf(s.game).peekNextStartedActivity() != null);
		LoginStandIn.next(s.game, M6_DirectLogin.class);
		LoginStandIn.await(() -> !s.results.isEmpty());
		String zaloSocial = ".5a616c6f4c6f67696e536f6369616c";
		s.game.getSharedPreferences(zaloSocial, 0).edit().putString("oauthcode", "zalo-code").commit();
		assertNotNull(M6_LoginConstants.get(s.game, M6_LoginConstants.ZM_VN));
		final boolean[] done = new boolean[1];

		assertTrue(M6_LoginManager.getInstance().Logout(s.game, () -> done[0] = true));

		assertTrue(done[0]);
		s.results.clear();
		assertNull(M6_LoginConstants.get(s.game, M6_LoginConstants.ZM_VN));
		assertNull(M6_LoginConstants.get(s.game, M6_LoginConstants.NEWEST_LOGIN_CHANNEL));
		assertNull(FileUtils.getLastestSupport(s.game, "userId"));
		assertNull(s.game.getSharedPreferences(zaloSocial, 0).getString("oauthcode", null));
		M6_AutoLoginHandle auto = org.robolectric.Robolectric
				.buildActivity(M6_AutoLoginHandle.class, login(ELoginOption.AUTO_LOGIN)).setup().get();
		assertEquals(MTO_MainLoginActivity.class.getName(),
				shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void zaloLoginAnswersTheGamesListenerWithTheZaloAppsAnswer() {
		s.init();
		PackageInfo zaloApp = new PackageInfo();
		zaloApp.packageName = "com.ralravel.zalo";
		zaloApp.versionCode = 100;
		shadowOf(s.game.getPackageManager()).installPackage(zaloApp);
		final String[] answer = new String[1];
		M6_ZaloLoginCompleted caller = new M6_ZaloLoginCompleted() {
			@Override
			public void onComplete(long userID, String code) {
				answer[0] = userID + " " + code;
			}

			@Override
			public void onCancel() {
				answer[0] = "cancel";
			}
		};
		M6_LoginManager.getInstance().ZaloLogin(s.game, caller);

		M6_ZaloLoginActivity login = LoginStandIn.next(s.game, M6_ZaloLoginActivity.class);
		Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("error", 0).putExtra("uid", 42L)
				.putExtra("code", "c42").putExtra("data", "{\"data\":{\"display_name\":\"Hoa\"}}"));

		assertEquals("42 c42", answer[0]);
		assertTrue(login.isFinishing());

		M6_LoginManager.getInstance().ZaloLogin(s.game, caller);
		login = LoginStandIn.next(s.game, M6_ZaloLoginActivity.class);
		asked = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertEquals("cancel", answer[0]);
	}
}
