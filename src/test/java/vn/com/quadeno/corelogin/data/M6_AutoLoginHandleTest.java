package vn.com.quadeno.corelogin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.m6.guestlogin.LoginStandIn;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.quadeno.mb.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.LoginApi;

import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class M6_AutoLoginHandleTest {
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

	private M6_AutoLoginHandle autoLogin() {
		return s.startLogin(ELoginOption.AUTO_LOGIN, M6_AutoLoginHandle.class);
	}

	@Test
	public void autoLoginReverifiesTheNewestChannel() {
		LoginApi.Account guest = s.loginAsGuest();
		String firstSession = s.login.sessions.keySet().iterator().next();

		autoLogin();
		LoginStandIn.await(() -> !s.results.isEmpty());

		String[] r = s.results.get(0).split("\\|", -1);
		assertEquals("success", r[0]);
		assertEquals(guest.userID, r[1]);
		assertEquals(guest, s.login.session(r[3]));
		assertNotEquals(firstSession, r[3]);
		assertEquals("GU_VN", r[4]);
	}

	@Test
	public void anUnprotectedGuestPastTheServersCountMustProtectTheAccount() {
		s.host.guestLoginsBeforeProtect = 1;
		s.loginAsGuest();

		M6_AutoLoginHandle auto = autoLogin();
		MTO_MainLoginActivity screen = LoginStandIn.next(auto, MTO_MainLoginActivity.class);

		assertTrue(auto.isFinishing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.email_guard_container).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.loginContainer).getVisibility());
		assertTrue(s.results.isEmpty());
		screen.findViewById(R.id.tt_continue_login).performClick();
		LoginStandIn.await(() -> !s.results.isEmpty());
		assertTrue(s.results.get(0).startsWith("success|"));
	}

	@Test
	public void aRefusedSessionFallsBackToTheMainScreenThroughItsErrorDialog() {
		s.loginAsGuest();
		s.login.accounts.clear();

		M6_AutoLoginHandle auto = autoLogin();

		assertEquals("Tài khoản không tồn tại", LoginStandIn.pressMessageButton());
		assertEquals(MTO_MainLoginActivity.class.getName(),
				shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
		assertTrue(auto.isFinishing());
		assertTrue(s.results.isEmpty());
	}
}
