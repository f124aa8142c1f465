package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenor.BelveNorHelper;
import com.ralravel.zalo.ZaloStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Starts the program under Robolectric, the device's stand-in: the server stand-in on a free
 * loopback port (the "sdk.server" setting points the program at it), the application, the game's
 * launcher activity (AppActivity, which starts the SDK), then the game asks for a login and the
 * user picks the guest button. Prints what each screen shows and what the game receives.
 * Not a test: run it with
 * mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("sdk.server", server.address());
		System.out.println("[start] server stand-in at " + server.address());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void start() {
		// the user accepts the permissions the SDK asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		System.out.println("[start] the game is up; it asks the SDK for a login");
		BelveNorHelper.getInstance().login();
		Activity screen = game;
		for (int i = 0; i < 3; i++) {
			final Activity from = screen;
			ZaloStandIn.await(() -> shadowOf(from).peekNextStartedActivity() != null);
			Intent next = shadowOf(from).getNextStartedActivity();
			screen = (Activity) Robolectric.buildActivity(activityClass(next), next).setup().get();
			System.out.println("[screen] " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView(), "  ");
			if (screen.findViewById(1000) != null)
				break;
		}
		System.out.println("[start] the user taps the guest button");
		screen.findViewById(1000).performClick();
		ZaloStandIn.await(() -> !AppActivity.received.isEmpty());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of every shown view, one a line. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		else if (view.getBackground() != null && view.isClickable())
			System.out.println(indent + view.getClass().getSimpleName() + " (button " + view.getId() + ")");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
