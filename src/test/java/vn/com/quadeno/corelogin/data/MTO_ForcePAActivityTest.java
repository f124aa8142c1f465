package vn.com.quadeno.corelogin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.android.m6.guestlogin.LoginStandIn;
import com.quadeno.mb.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.LoginApi;

@RunWith(RobolectricTestRunner.class)
public class MTO_ForcePAActivityTest {
	private LoginStandIn s;
	private LoginApi.Account guest;
	private MTO_ForcePAActivity screen;

	@Before
	public void setUp() throws Exception {
		s = new LoginStandIn();
		s.init();
		guest = s.loginAsGuest();
		screen = Robolectric.buildActivity(MTO_ForcePAActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		s.close();
	}

	private void fill(String email, String password, String confirm) {
		((EditText) screen.findViewById(R.id.etemail)).setText(email);
		((EditText) screen.findViewById(R.id.etpassword)).setText(password);
		((EditText) screen.findViewById(R.id.etpasswordconfirm)).setText(confirm);
		screen.findViewById(R.id.btnAgree).performClick();
	}

	@Test
	public void theFormIsCheckedThenTheGuestIsProtectedAndLoggedIn() {
		fill("guest@example.com", "", "");
		assertEquals(screen.getString(R.string.mto_mgs_enter_protect_acc), LoginStandIn.pressMessageButton());
		fill("guest@example.com", "secret12", "short");
		assertEquals(screen.getString(R.string.title_validate_pass_protect_account), LoginStandIn.pressMessageButton());
		fill("guest@example.com", "secret12", "secret13");
		assertEquals(screen.getString(R.string.title_validate_pass_ismatch_protect_account), LoginStandIn.pressMessageButton());
		fill("guest@example.com", "secret12", "SECRET12");
		assertEquals(screen.getString(R.string.title_validate_pass_ismatch_protect_account), LoginStandIn.pressMessageButton());
		fill("guest.example.com", "secret12", "secret12");
		assertEquals(screen.getString(R.string.title_validate_email_protect_account), LoginStandIn.pressMessageButton());
		assertNull(guest.email);

		fill("guest@example.com", "secret12", "secret12");
		assertEquals("Bạn đã bảo vệ tài khoản với email [guest@example.com] thành công", LoginStandIn.pressMessageButton());

		assertEquals("guest@example.com", guest.email);
		LoginStandIn.await(() -> !s.results.isEmpty());
		assertTrue(s.results.get(0).startsWith("success|" + guest.userID + "|"));
	}

	@Test
	public void continuingToPlayLogsInWithTheStoredGuest() {
		screen.findViewById(R.id.btnContinueToPlay).performClick();
		LoginStandIn.await(() -> !s.results.isEmpty());

		String[] r = s.results.get(0).split("\\|", -1);
		assertEquals(guest.userID, r[1]);
		assertEquals(guest, s.login.session(r[3]));
	}
}
