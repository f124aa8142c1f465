package vn.com.quadeno.corelogin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.m6.guestlogin.LoginStandIn;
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

	@Test
	public void aFacebookLoginCreatesTheUserAndAutoLoginReverifiesIt() {
		FacebookGraphApi.User me = s.facebook.deviceUser;
		s.openLoginScreen().findViewById(1003).performClick();

		String[] r = s.nextResult();
		LoginApi.Account account = s.login.accounts.values().iterator().next();
		assertEquals("success", r[0]);
		assertEquals(account.userID, r[1]);
		assertEquals(me.name, r[2]);
		assertEquals(account, s.login.session(r[3]));
		assertEquals("FB_VN", r[4]);
		assertEquals(me.id, r[9]);
		assertEquals(me.id, account.socialID);

		s.startLogin(ELoginOption.AUTO_LOGIN, M6_AutoLoginHandle.class);
		String[] again = s.nextResult();
		assertEquals(account.userID, again[1]);
		assertEquals(me.name, again[2]);
		assertNotEquals(r[3], again[3]);
		assertEquals(account, s.login.session(again[3]));
		assertEquals(AccessToken.getCurrentAccessToken().getToken(), again[6]);
	}

	@Test
	public void aCancelledDirectLoginFailsAndAFailedOneOffersARetry() {
		FacebookSdk.nextStep = "cancel";
		M6_DirectLogin direct = s.startLogin(ELoginOption.FACEBOOK, M6_DirectLogin.class);
		assertEquals("failed|-1001|User cancels facebook login", String.join("|", s.nextResult()));
		assertTrue(direct.isFinishing());

		FacebookSdk.nextStep = "error";
		s.openLoginScreen().findViewById(1003).performClick();
		assertEquals("Error FB :The step failed", LoginStandIn.pressMessageButton());
		assertEquals("success", s.nextResult()[0]);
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
