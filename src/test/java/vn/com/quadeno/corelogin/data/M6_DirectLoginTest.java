package vn.com.quadeno.corelogin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.m6.guestlogin.LoginStandIn;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.quadeno.mb.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.LoginApi;

@RunWith(RobolectricTestRunner.class)
public class M6_DirectLoginTest {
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

	private void startDirectLogin(ELoginOption option) {
		M6_LoginManager.getInstance().login(s.game, option);
		LoginStandIn.await(() -> shadowOf(s.game).peekNextStartedActivity() != null);
	}

	private M6_DirectLogin directLogin(ELoginOption option) {
		startDirectLogin(option);
		return LoginStandIn.next(s.game, M6_DirectLogin.class);
	}

	@Test
	public void aDirectGuestLoginTellsTheGameWithNoScreen() {
		M6_DirectLogin direct = directLogin(ELoginOption.GUEST);
		LoginStandIn.await(() -> !s.results.isEmpty());

		LoginApi.Account guest = s.login.accounts.values().iterator().next();
		assertTrue(s.results.get(0).startsWith("success|" + guest.userID + "|"));
		assertTrue(direct.isFinishing());
	}

	@Test
	public void aDirectLoginThatCannotReachTheServerFails() {
		startDirectLogin(ELoginOption.GUEST);
		System.setProperty("sdk.server", "http://127.0.0.1:1");
		M6_DirectLogin direct = LoginStandIn.next(s.game, M6_DirectLogin.class);
		LoginStandIn.await(() -> !s.results.isEmpty());

		assertEquals("failed|-1001|" + direct.getString(R.string.mto_txtmsg_lostconnection), s.results.get(0));
	}

	@Test
	public void zingIdShowsOnlyItsFormWhereBackCancels() {
		M6_DirectLogin direct = directLogin(ELoginOption.ZINGID);

		assertEquals(View.VISIBLE, direct.findViewById(R.id.loginZingIDForm).getVisibility());
		assertEquals(View.GONE, direct.findViewById(R.id.back_login_form).getVisibility());
		assertEquals(View.GONE, direct.findViewById(R.id.loginContainer).getVisibility());
		direct.onBackPressed();
		assertEquals("canceled", s.results.get(0));
		assertTrue(direct.isFinishing());
	}
}
