package com.android.m6.guestlogin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.m6.guestlogin.LoginStandIn;
import com.quadeno.mb.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.LoginApi;

import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class UserInfo_ComponentTest {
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

	private MTO_MainLoginActivity guestLoginShowingTheForm() {
		MTO_MainLoginActivity screen = s.openLoginScreen();
		screen.findViewById(1000).performClick();
		LoginStandIn.await(() -> screen.findViewById(R.id.update_info_fields) != null);
		return screen;
	}

	@Test
	public void theFieldsTheServerAsksForAreSentBeforeTheLoginEnds() throws Exception {
		s.login.extInfo = new JSONObject().put("bypass", "0").put("phone", "Số điện thoại");
		MTO_MainLoginActivity screen = guestLoginShowingTheForm();

		LinearLayout fields = (LinearLayout) screen.findViewById(R.id.update_info_fields);
		assertEquals(1, fields.getChildCount());
		EditText phone = (EditText) fields.getChildAt(0);
		assertEquals("Số điện thoại", phone.getHint().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.update_info_skip).getVisibility());
		assertTrue(s.results.isEmpty());

		phone.setText("0901234567");
		screen.findViewById(R.id.update_info_submit).performClick();
		LoginStandIn.await(() -> !s.results.isEmpty());

		LoginApi.Account guest = s.login.accounts.values().iterator().next();
		assertEquals("{phone=0901234567}", String.valueOf(guest.extInfo));
		assertTrue(s.results.get(0).startsWith("success|" + guest.userID + "|"));
	}

	@Test
	public void withBypassThePlayerMaySkipTheForm() throws Exception {
		s.login.extInfo = new JSONObject().put("bypass", "1").put("phone", "Số điện thoại");
		MTO_MainLoginActivity screen = guestLoginShowingTheForm();

		screen.findViewById(R.id.update_info_skip).performClick();
		LoginStandIn.await(() -> !s.results.isEmpty());

		assertNull(s.login.accounts.values().iterator().next().extInfo);
		assertTrue(s.results.get(0).startsWith("success|"));
	}
}
