package com.android.m6.guestlogin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

	@Test
	public void lostConnectionIsToldAndAConnectedNetworkIsNot() {
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		change();
		assertNull(ShadowToast.getLatestToast());

		shadowOf(cm).setActiveNetworkInfo(null);
		change();
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
		assertEquals("Lost data connection", text.getText().toString());
	}

	private void change() {
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(ctx.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
