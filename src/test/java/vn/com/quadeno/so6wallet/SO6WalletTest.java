package vn.com.quadeno.so6wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.android.m6.guestlogin.LoginStandIn;
import com.quadeno.mb.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.WalletApi;

import vn.zg.py.zmpsdk.helper.google.IabHelper;
import vn.zg.py.zmpsdk.view.PtClActivity;

@RunWith(RobolectricTestRunner.class)
public class SO6WalletTest {
	private LoginStandIn s;
	private WalletApi wallet;
	private final List<String> outcomes = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		s = new LoginStandIn();
		s.init();
		onWifi();
		wallet = s.zalo.api(WalletApi.class);
		SO6Wallet.initialize(new SO6WalletListener() {
			@Override
			public void onWalletSuccess() {
				outcomes.add("success");
			}

			@Override
			public void onWalletFailure() {
				outcomes.add("failure");
			}

			@Override
			public void onWalletCancelled() {
				outcomes.add("cancelled");
			}

			@Override
			public void onWalletProcessing() {
				outcomes.add("processing");
			}
		}, false);
	}

	@After
	public void tearDown() {
		IabHelper.paid = false;
		s.close();
	}

	/** The device on Wi-Fi, with the type name a real network has (Robolectric's default has none). */
	public static void onWifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
	}

	/** The newest showing dialog with that view. */
	public static Dialog dialogWith(int id) {
		LoginStandIn.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aPurchasePaidOnGooglePlayIsConfirmedByTheWallet() {
		IabHelper.paid = true; // a test alone may let the billing stand-in take the payment
		SO6Wallet.show(s.game, "u1", "s1", "20000", "gem_pack", "Gem pack", "order-1", "memo");

		Dialog confirm = dialogWith(R.id.btnDongY);
		assertEquals("Mua gem_pack v\u1edbi gi\u00e1 20000 VND?",
				((TextView) confirm.findViewById(R.id.payment_message_textview)).getText().toString());
		confirm.findViewById(R.id.btnDongY).performClick();
		PtClActivity payment = LoginStandIn.next(s.game, PtClActivity.class);

		assertEquals("Giao d\u1ecbch th\u00e0nh c\u00f4ng.", LoginStandIn.pressMessageButton());
		assertEquals("[success]", outcomes.toString());
		assertTrue(payment.isFinishing());
		WalletApi.Transaction t = wallet.transactions.get("W1");
		assertEquals("paid", t.status);
		assertEquals("GOOGLE_WALLET", t.channel);
		assertEquals("order-1", t.gameTransID);
	}

	@Test
	public void aBalanceThatCoversTheOrderPaysWithoutBilling() {
		wallet.balances.put("u1", 50000L);
		SO6Wallet.show(s.game, "u1", "s1", "20000", "gem_pack", "Gem pack", "order-1", "memo");

		assertEquals("\u0110\u00e3 thanh to\u00e1n 20000 VND cho gem_pack.", LoginStandIn.pressMessageButton());
		assertEquals("[success]", outcomes.toString());
		assertEquals(30000L, (long) wallet.balances.get("u1"));
	}
}
