package vn.com.quadeno.mto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.m6.guestlogin.LoginStandIn;
import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.listener.IZaloProfileCompleted;
import com.android.m6.guestlogin.ui.GrossPromotion;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.SocialManagement;
import com.quadeno.mb.sdk.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.LoginApi;
import standin.server.ZaloOAuthApi;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;

@RunWith(RobolectricTestRunner.class)
public class MTO_MainLoginActivityTest {
	private LoginStandIn s;

	@Before
	public void setUp() throws Exception {
		s = new LoginStandIn();
		s.init();
	}

	@After
	public void tearDown() {
		s.close();
	}

	private MTO_MainLoginActivity openScreen() {
		return s.openLoginScreen();
	}

	@Test
	public void guestLoginStoresTheSessionLogsItAndTellsTheGame() {
		MTO_MainLoginActivity screen = openScreen();

		screen.findViewById(1000).performClick();
		LoginStandIn.await(() -> !s.results.isEmpty());

		LoginApi.Account guest = s.login.accounts.values().iterator().next();
		String[] r = s.results.get(0).split("\\|", -1);
		assertEquals("success", r[0]);
		assertEquals(guest.userID, r[1]);
		assertEquals(guest.accountName, r[2]);
		assertEquals(guest, s.login.session(r[3]));
		assertEquals("GU_VN", r[4]);
		assertEquals("GU_VN", M6_LoginConstants.get(screen, M6_LoginConstants.NEWEST_LOGIN_CHANNEL));
		assertEquals("GU_VN", FileUtils.getLastestSupport(screen, "accType"));
		LoginStandIn.await(() -> s.host.logs.stream().anyMatch(l -> "Log.writeLog".equals(l.get("do")) && guest.userID.equals(l.get("userID"))));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theFormSkipsAChannelItDoesNotKnowAndEndsAtALineThatIsNoNumber() throws Exception {
		MTO_MainLoginActivity screen = openScreen();
		JSONArray list = new JSONArray();
		for (String[] c : new String[][] { { "1", "GU" }, { "1", "AP" }, { "2", "ZL" }, { "", "ZM" } })
			list.put(new JSONObject().put("line", c[0]).put("index", "1").put("name", c[1]));
		ShareReference.set(screen, new JSONObject().put("list", list).put("support", new JSONObject().put("is_show", "0"))
				.put("logo_url", "").put("align", "center").toString(), "list_channel_login");

		LinearLayout form = new MTOLoginUI(screen, screen).initLoginForm(screen);
		assertNotNull(form.findViewById(MTOLoginUI.BTN_GUEST));
		assertNotNull(form.findViewById(MTOLoginUI.BTN_ZL));
		assertNull(form.findViewById(MTOLoginUI.BTN_ZM));
	}

	@Test
	public void theServersPromotionShowsBeforeTheGameHearsOfTheLogin() {
		s.host.popupUrl = "https://promo.example/event";
		ReflectionHelpers.setStaticField(GrossPromotion.class, "m_webView", null);
		MTO_MainLoginActivity screen = openScreen();

		screen.findViewById(1000).performClick();
		WebView page = awaitPromotion();
		assertEquals("https://promo.example/event", shadowOf(page).getLastLoadedUrl());
		assertTrue(s.results.isEmpty());

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mto://close");
		assertTrue(s.results.get(0).startsWith("success|"));
		assertTrue(screen.isFinishing());
	}

	private static WebView awaitPromotion() {
		LoginStandIn.await(() -> ReflectionHelpers.getStaticField(GrossPromotion.class, "m_webView") != null);
		return ReflectionHelpers.getStaticField(GrossPromotion.class, "m_webView");
	}

	@Test
	public void zingIdFormRefusesEmptyOrWrongFieldsThenLogsIn() {
		LoginApi.Account zing = s.login.addZingAccount("player1", "secret123", 946684800L);
		MTO_MainLoginActivity screen = openScreen();
		screen.findViewById(1005).performClick();
		View form = screen.findViewById(R.id.loginZingIDForm);
		assertEquals(View.VISIBLE, form.getVisibility());

		form.findViewById(R.id.submit).performClick();
		assertEquals(screen.getString(R.string.mto_mgs_enter_acc), LoginStandIn.pressMessageButton());

		((EditText) form.findViewById(R.id.userName)).setText("player1");
		((EditText) form.findViewById(R.id.userPass)).setText("wrong-pass");
		form.findViewById(R.id.submit).performClick();
		assertEquals("Tài khoản hoặc mật khẩu không đúng", LoginStandIn.pressMessageButton());
		assertTrue(s.results.isEmpty());
		assertFalse(screen.isFinishing());

		((EditText) form.findViewById(R.id.userPass)).setText(" secret123 ");
		form.findViewById(R.id.submit).performClick();
		LoginStandIn.await(() -> !s.results.isEmpty());
		String[] r = s.results.get(0).split("\\|", -1);
		assertEquals(zing.userID, r[1]);
		assertEquals("player1", r[2]);
		assertEquals("ZM_VN", r[4]);
		assertEquals(zing.oauthCode, r[6]);
		assertEquals(zing.socialID, r[9]);
	}

	@Test
	public void aCancelledOrFailedZaloLoginOnlyShowsItsMessage() {
		PackageInfo zaloApp = new PackageInfo();
		zaloApp.packageName = "com.ralravel.zalo";
		shadowOf(s.game.getPackageManager()).installPackage(zaloApp);
		MTO_MainLoginActivity screen = openScreen();

		screen.findViewById(1007).performClick();
		M6_ZaloLoginActivity zalo = LoginStandIn.next(screen, M6_ZaloLoginActivity.class);
		Intent asked = shadowOf(zalo).getNextStartedActivityForResult().intent;
		shadowOf(zalo).receiveResult(asked, Activity.RESULT_CANCELED, null);

		assertEquals(screen.getString(R.string.mto_mgs_cancel_zalo_login), LoginStandIn.pressMessageButton());
		assertTrue(s.results.isEmpty());
		assertFalse(screen.isFinishing());
		// a later Zalo login that the game starts answers its own caller, not this screen
		assertEquals(-1111, cancelledProfileLogin());

		// the same after the Zalo app's errors that end the login
		for (int error : new int[] {203, -1023, -1011}) {
			screen.findViewById(1007).performClick();
			zalo = LoginStandIn.next(screen, M6_ZaloLoginActivity.class);
			asked = shadowOf(zalo).getNextStartedActivityForResult().intent;
			shadowOf(zalo).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("error", error));
			if (error == 203) {
				// the Zalo screen stays until its message is closed
				assertFalse(zalo.isFinishing());
				LoginStandIn.pressMessageButton();
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(zalo.isFinishing());
			}
			assertEquals("error " + error, -1111, cancelledProfileLogin());
		}
		// the game's own Zalo login that the Zalo app ends with -1023 answers its caller with it
		assertEquals(-1023, profileLogin(Activity.RESULT_OK, new Intent().putExtra("error", -1023)));
		// and one that the Zalo app refuses (203) with the Zalo SDK's code for it, after its message
		assertEquals(-1118, profileLogin(Activity.RESULT_OK, new Intent().putExtra("error", 203)));
		LoginStandIn.pressMessageButton();
		assertTrue(s.results.isEmpty());
	}

	/** GetZaloProfile as the game calls it, its Zalo login cancelled: the code its caller gets; no message shows. */
	private int cancelledProfileLogin() {
		int code = profileLogin(Activity.RESULT_CANCELED, null);
		assertNull(LoginStandIn.message());
		return code;
	}

	/** GetZaloProfile as the game calls it, its Zalo login answered so: the code its caller gets. */
	private int profileLogin(int result, Intent data) {
		final int[] failed = new int[1];
		SocialManagement.getInstance().GetZaloProfile(s.game, new IZaloProfileCompleted() {
			@Override
			public void onSuccess(JSONObject picture) {
			}

			@Override
			public void onFailure(int code, String msg) {
				failed[0] = code;
			}
		});
		M6_ZaloLoginActivity zalo = LoginStandIn.next(s.game, M6_ZaloLoginActivity.class);
		Intent asked = shadowOf(zalo).getNextStartedActivityForResult().intent;
		shadowOf(zalo).receiveResult(asked, result, data);
		return failed[0];
	}

	@Test
	public void aZaloLoginTellsTheGameOnceWithTheProfilesName() {
		ZaloOAuthApi oauth = s.zalo.api(ZaloOAuthApi.class);
		long uid = oauth.addAccount("0901000001", "secret1", "Minh");
		PackageInfo zaloApp = new PackageInfo();
		zaloApp.packageName = "com.ralravel.zalo";
		shadowOf(s.game.getPackageManager()).installPackage(zaloApp);
		MTO_MainLoginActivity screen = openScreen();

		screen.findViewById(1007).performClick();
		M6_ZaloLoginActivity zalo = LoginStandIn.next(screen, M6_ZaloLoginActivity.class);
		Intent asked = shadowOf(zalo).getNextStartedActivityForResult().intent;
		shadowOf(zalo).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("error", 0).putExtra("uid", uid)
				.putExtra("code", oauth.signIn(uid, "2001")));

		LoginStandIn.await(() -> !s.results.isEmpty());
		String[] r = s.results.get(0).split("\\|", -1);
		assertEquals("Minh", r[2]);
		assertEquals("ZL_VN", r[4]);
		assertEquals(1, s.results.size());
	}

	@Test
	public void backStepsToTheFirstScreenAndThereCancels() {
		MTO_MainLoginActivity screen = openScreen();
		screen.findViewById(1005).performClick();

		screen.onBackPressed();
		assertEquals(View.GONE, screen.findViewById(R.id.loginZingIDForm).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loginContainer).getVisibility());
		assertTrue(s.results.isEmpty());

		screen.onBackPressed();
		assertEquals("canceled", s.results.get(0));
		assertTrue(screen.isFinishing());
	}

	private static void fill(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** A guest login on a first screen, then a second screen opened on its support page. */
	private MTO_MainLoginActivity supportPageAfterAGuestLogin() {
		s.loginAsGuest();
		MTO_MainLoginActivity screen = openScreen();
		screen.findViewById(R.id.support).performClick();
		return screen;
	}

	@Test
	public void protectingTheGuestChecksTheFormThenMapsTheEmail() {
		MTO_MainLoginActivity screen = supportPageAfterAGuestLogin();
		View support = screen.findViewById(R.id.support_container);
		support.findViewById(R.id.register_guest).performClick();
		View form = screen.findViewById(R.id.email_guard_container);
		assertEquals(View.VISIBLE, form.getVisibility());
		View submit = form.findViewById(R.id.submit_email_guard);

		submit.performClick();
		assertEquals(screen.getString(R.string.mto_mgs_enter_protect_acc), LoginStandIn.pressMessageButton());
		fill(form, R.id.email_guard, "not-an-email");
		fill(form, R.id.emailPass, "short");
		submit.performClick();
		assertEquals(screen.getString(R.string.title_validate_email_pass_protect_account), LoginStandIn.pressMessageButton());
		fill(form, R.id.email_guard, "guest@example.com");
		fill(form, R.id.emailPass, "secret12");
		fill(form, R.id.emailPassconfirm, "secret13");
		submit.performClick();
		assertEquals(screen.getString(R.string.title_validate_pass_ismatch_protect_account), LoginStandIn.pressMessageButton());
		fill(form, R.id.emailPassconfirm, "SECRET12");
		submit.performClick();
		assertEquals(screen.getString(R.string.title_validate_pass_ismatch_protect_account), LoginStandIn.pressMessageButton());
		fill(form, R.id.email_guard, "guest@example");
		fill(form, R.id.emailPassconfirm, "secret12");
		submit.performClick();
		assertEquals(screen.getString(R.string.title_validate_email_protect_account), LoginStandIn.pressMessageButton());
		assertNull(s.login.accounts.values().iterator().next().email);

		fill(form, R.id.email_guard, "guest@example.com");
		submit.performClick();
		assertEquals(screen.getString(R.string.mto_txtmsg_protectaccount, "guest@example.com"), LoginStandIn.pressMessageButton());
		LoginApi.Account guest = s.login.accounts.values().iterator().next();
		assertEquals("guest@example.com", guest.email);
		assertEquals(LoginApi.md5("secret12"), guest.passwordMd5);
		LoginStandIn.await(() -> !s.results.isEmpty());
		assertTrue(s.results.get(0).startsWith("success|" + guest.userID + "|"));
	}

	@Test
	public void recoveringAGuestRefusesAWrongPasswordAndRestoresTheAccount() {
		LoginApi.Account lost = s.login.addGuest("another-device", "lost@example.com", "secret12");
		MTO_MainLoginActivity screen = supportPageAfterAGuestLogin();
		screen.findViewById(R.id.recovery_guest).performClick();
		View form = screen.findViewById(R.id.recover_guest);
		View submit = form.findViewById(R.id.submit_email_guard);

		fill(form, R.id.email_guard, "lost@example.com");
		submit.performClick();
		assertEquals(screen.getString(R.string.mto_mgs_enter_protect_acc), LoginStandIn.pressMessageButton());
		fill(form, R.id.emailPass, "secret13");
		submit.performClick();
		assertEquals("Mật khẩu không đúng", LoginStandIn.pressMessageButton());
		assertTrue(s.results.isEmpty());

		fill(form, R.id.emailPass, "secret12");
		submit.performClick();
		LoginStandIn.await(() -> !s.results.isEmpty());
		String[] r = s.results.get(0).split("\\|", -1);
		assertEquals(lost.userID, r[1]);
		assertEquals(lost, s.login.session(r[3]));
		assertEquals("GU_VN", r[4]);
		assertEquals("lost@example.com", r[8]);
		assertEquals("", r[9]);
	}

	@Test
	public void aForgottenPasswordIsMailedToAKnownAddressOnly() {
		s.login.addGuest("another-device", "lost@example.com", "secret12");
		MTO_MainLoginActivity screen = supportPageAfterAGuestLogin();
		screen.findViewById(R.id.recovery_guest).performClick();
		screen.findViewById(R.id.title_forget_pass).performClick();
		View form = screen.findViewById(R.id.forgot_pass);
		View submit = form.findViewById(R.id.submit_email_recovery);

		fill(form, R.id.email_recovery, "lost@");
		submit.performClick();
		assertEquals(screen.getString(R.string.title_validate_email_protect_account), LoginStandIn.pressMessageButton());
		fill(form, R.id.email_recovery, "nobody@example.com");
		submit.performClick();
		assertEquals("Email không tồn tại", LoginStandIn.pressMessageButton());
		fill(form, R.id.email_recovery, " lost@example.com ");
		submit.performClick();
		assertEquals(screen.getString(R.string.mto_txtmsg_resetpassword, "lost@example.com"), LoginStandIn.pressMessageButton());
		assertEquals("[lost@example.com]", s.login.resetMails.toString());
	}
}
