package com.ralravel.zalo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.sdk.userqos.TestManager;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.oauth.EventMessageActivity;
import com.ralravel.zalo.zalosdk.service.AppLifeCycleMonitorService;
import com.ralravel.zalo.zalosdk.service.Foreground;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The server stand-in for one test, and the SDK's process-wide state put back afterwards. */
public final class ZaloStandIn {
	public final StandInServer server;

	/** The setting as it was (the pom points it at a closed port, so that nothing leaves the machine). */
	private final String setting = System.getProperty("sdk.server");

	/** Drops what the application's own start-up made (before the stand-in ran), then starts the stand-in. */
	public ZaloStandIn() throws IOException {
		reset();
		server = StandInServer.start(0);
		System.setProperty("sdk.server", server.address());
	}

	public <T extends StandInServer.Api> T api(Class<T> type) {
		return server.api(type);
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("condition not met in 10 s");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void close() {
		reset();
		if (setting == null)
			System.clearProperty("sdk.server");
		else
			System.setProperty("sdk.server", setting);
		server.stop();
	}

	/**
	 * Dropped managers stay reachable: ZingAnalyticsManager.finalize() is also Object's finaliser,
	 * so the garbage collector would otherwise drop the next manager at any time.
	 */
	private static final java.util.List<ZingAnalyticsManager> dropped = new java.util.ArrayList<ZingAnalyticsManager>();

	private static void reset() {
		// The start-up's config request ends first, against the closed port: one still in flight
		// once the stand-in is set would reach it and run the QoS tests a second time.
		Object loader = ReflectionHelpers.getField(TestManager.shareInstance(), "configLoader");
		Thread loading = loader == null ? null : ReflectionHelpers.<Thread>getField(loader, "mThread");
		if (loading != null) {
			try {
				loading.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		TestManager.shareInstance().finallized();
		dropped.add(ZingAnalyticsManager.getInstance());
		ZingAnalyticsManager.getInstance().finalize();
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		ReflectionHelpers.setStaticField(Foreground.class, "instance", null);
		AppLifeCycleMonitorService.Instance = new AppLifeCycleMonitorService();
		EventMessageActivity.isStat = false;
	}
}
