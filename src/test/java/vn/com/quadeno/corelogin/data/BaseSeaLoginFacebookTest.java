package vn.com.quadeno.corelogin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.m6.guestlogin.LoginStandIn;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import standin.server.FacebookGraphApi;
import standin.server.LoginApi;

/** The Facebook login of the login screens (BaseSeaLogin), against the Facebook and login stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BaseSeaLoginFacebookTest {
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

	private String[] nextResult() {
		LoginStandIn.await(() -> !s.results.isEmpty());
		return s.results.remove(0).split("\\|", -1);
	}

	@Test
	public void aFacebookLoginCreatesTheUserAndAutoLoginReverifiesIt() {
		FacebookGraphApi.User me = s.facebook.deviceUser;
		s.openLoginScreen().findViewById(1003).performClick();

		String[] r = nextResult();
		LoginApi.Account account = s.login.accounts.values().iterator().next();
		assertEquals("success", r[0]);
		assertEquals(account.userID, r[1]);
		assertEquals(me.name, r[2]);
		assertEquals(account, s.login.session(r[3]));
		assertEquals("FB_VN", r[4]);
		assertEquals(me.id, r[9]);
		assertEquals(me.id, account.socialID);

		M6_LoginManager.getInstance().login(s.game, ELoginOption.AUTO_LOGIN);
		LoginStandIn.await(() -> shadowOf(s.game).peekNextStartedActivity() != null);
		LoginStandIn.next(s.game, M6_AutoLoginHandle.class);
		String[] again = nextResult();
		assertEquals(account.userID, again[1]);
		assertEquals(me.name, again[2]);
		assertNotEquals(r[3], again[3]);
		assertEquals(account, s.login.session(again[3]));
		assertEquals(AccessToken.getCurrentAccessToken().getToken(), again[6]);
	}

	@Test
	public void aCancelledDirectLoginFailsAndAFailedOneOffersARetry() {
		FacebookSdk.nextStep = "cancel";
		M6_LoginManager.getInstance().login(s.game, ELoginOption.FACEBOOK);
		LoginStandIn.await(() -> shadowOf(s.game).peekNextStartedActivity() != null);
		M6_DirectLogin direct = LoginStandIn.next(s.game, M6_DirectLogin.class);
		assertEquals("failed|-1001|User cancels facebook login", String.join("|", nextResult()));
		assertTrue(direct.isFinishing());

		FacebookSdk.nextStep = "error";
		s.openLoginScreen().findViewById(1003).performClick();
		assertEquals("Error FB :The step failed", LoginStandIn.pressMessageButton());
		assertEquals("success", nextResult()[0]);
	}

	@Test
	public void aTokenFacebookDidNotIssueIsRefused() {
		AccessToken.setCurrentAccessToken(new AccessToken("EAAforged", null, s.facebook.deviceUser.id, null, null,
				AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(System.currentTimeMillis() + 3600000), null));

		s.openLoginScreen().findViewById(1003).performClick();

		assertEquals("Mã đăng nhập Facebook không hợp lệ", LoginStandIn.pressMessageButton());
		assertTrue(s.login.accounts.isEmpty());
		assertTrue(s.results.isEmpty());
	}
}
