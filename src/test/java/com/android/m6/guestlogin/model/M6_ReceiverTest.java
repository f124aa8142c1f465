package com.android.m6.guestlogin.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class M6_ReceiverTest {
	@Test
	public void installReferrerBroadcastIsStoredAndReadBackEncoded() {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(ctx.getPackageName()).putExtra("referrer", "utm_source=ads&utm_medium=cpc"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source%3Dads%26utm_medium%3Dcpc", M6_Receiver.getReferrer(ctx));
	}
}
