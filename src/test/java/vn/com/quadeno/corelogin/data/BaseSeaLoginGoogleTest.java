package vn.com.quadeno.corelogin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.m6.guestlogin.LoginStandIn;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.google.android.gms.auth.api.Auth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.GoogleApi;
import standin.server.LoginApi;

import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

/** Google sign-in on the login screens: the sign-in screen's result is handed back as the platform would. */
@RunWith(RobolectricTestRunner.class)
public class BaseSeaLoginGoogleTest {
	private LoginStandIn s;
	private GoogleApi google;

	@Before
	public void setUp() throws Exception {
		s = new LoginStandIn();
		s.init();
		google = s.zalo.api(GoogleApi.class);
		Auth.nextFailure = 0;
	}

	@After
	public void tearDown() {
		s.close();
	}

	private static void signIn(Activity screen) {
		Intent asked = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, asked);
	}

	@Test
	public void theGoogleButtonCreatesTheUserAndTellsTheGame() {
		GoogleApi.Account me = google.accounts.get(0);
		MTO_MainLoginActivity screen = s.openLoginScreen();
		screen.findViewById(1004).performClick();
		signIn(screen);

		String[] r = s.nextResult();
		LoginApi.Account user = s.login.accounts.values().iterator().next();
		assertEquals("success", r[0]);
		assertEquals(user.userID, r[1]);
		assertEquals(me.name, r[2]);
		assertEquals(user, s.login.session(r[3]));
		assertEquals("GG_VN", r[4]);
		assertEquals(user.oauthCode, r[6]);
		assertEquals(me.id, user.socialID);
		assertEquals(me.id, r[9]);
		assertEquals("GG_VN", M6_LoginConstants.get(screen, M6_LoginConstants.NEWEST_LOGIN_CHANNEL));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aDirectGoogleLoginIsVerifiedAgainByTheNextAutoLogin() {
		signIn(s.startLogin(ELoginOption.GOOGLE, M6_DirectLogin.class));
		String[] first = s.nextResult();
		assertEquals("GG_VN", first[4]);

		signIn(s.startLogin(ELoginOption.AUTO_LOGIN, M6_AutoLoginHandle.class));
		String[] again = s.nextResult();
		assertEquals("success", again[0]);
		assertEquals(first[1], again[1]);
		assertNotEquals(first[3], again[3]);
		assertEquals(s.login.accounts.get(first[1]), s.login.session(again[3]));
		assertEquals(1, s.zalo.server.received.stream().filter(q -> q.path.equals("/api/login/createGameSession/google")).count());
	}

	@Test
	public void afterALogoutAnotherGoogleAccountSignsInToItsOwnGameAccount() {
		MTO_MainLoginActivity screen = s.openLoginScreen();
		screen.findViewById(1004).performClick();
		signIn(screen);
		String[] first = s.nextResult();
		M6_LoginManager.getInstance().Logout(s.game, () -> {
		});

		GoogleApi.Account other = google.addAccount("binh@gmail.example", "Binh Tran");
		google.accounts.remove(0);
		screen = s.openLoginScreen();
		screen.findViewById(1004).performClick();
		signIn(screen);
		String[] second = s.nextResult();
		assertEquals(other.id, second[9]);
		assertNotEquals(first[1], second[1]);
	}

	@Test
	public void aCancelOnTheScreenOnlyShowsItsMessageAndADirectFailureFailsTheLogin() {
		Auth.nextFailure = Auth.SIGN_IN_CANCELLED;
		MTO_MainLoginActivity screen = s.openLoginScreen();
		screen.findViewById(1004).performClick();
		signIn(screen);
		assertTrue(LoginStandIn.pressMessageButton().contains("firebase-auth"));
		assertTrue(s.results.isEmpty());
		assertFalse(screen.isFinishing());

		Auth.nextFailure = Auth.SIGN_IN_FAILED;
		M6_DirectLogin direct = s.startLogin(ELoginOption.GOOGLE, M6_DirectLogin.class);
		signIn(direct);
		String message = LoginStandIn.pressMessageButton();
		assertEquals("GoogleSignInResult: Status{statusCode=12500}", message);
		assertEquals("failed|-1001|" + message, s.results.get(0));
		assertTrue(direct.isFinishing());
	}
}
