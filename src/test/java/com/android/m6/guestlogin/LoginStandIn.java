package com.android.m6.guestlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.listener.M6_InitializeCompletely;
import com.android.m6.guestlogin.utils.DialogManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.ZaloStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import standin.server.FacebookGraphApi;
import standin.server.GameHostApi;
import standin.server.LoginApi;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;

/**
 * The server stand-in, a game activity with its login listener, and the login area's static
 * state put back for each test. What the listener receives is kept as text in results.
 */
public final class LoginStandIn {
	public final ZaloStandIn zalo;
	public final GameHostApi host;
	public final LoginApi login;
	public final FacebookGraphApi facebook;
	public final Activity game;
	public final List<String> results = Collections.synchronizedList(new ArrayList<String>());

	public LoginStandIn() throws IOException {
		zalo = new ZaloStandIn();
		// the application's start-up, now against the stand-in
		RuntimeEnvironment.getApplication().onCreate();
		host = zalo.api(GameHostApi.class);
		login = zalo.api(LoginApi.class);
		facebook = zalo.api(FacebookGraphApi.class);
		LoginManager.getInstance().logOut();
		FacebookSdk.nextStep = null;
		ReflectionHelpers.setStaticField(M6_CustomFBActivity.class, "loading", null);
		M6_LoginManager.observers.clear();
		BaseSeaLogin.promotionListener = null;
		ReflectionHelpers.setStaticField(DialogManager.class, "mProgressDialog", null);
		((Stack<?>) ReflectionHelpers.getStaticField(BaseSeaLogin.class, "mZActivitiesStack")).clear();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		M6_LoginManager.getInstance().registerLoginListener(new M6_LoginManager.OnLoginListener() {
			@Override
			public void onLoginSuccessful(String userID, String userName, String sessionID, String loginType,
					String country, String token, String expire, String custom, String socialID) {
				results.add(String.join("|", "success", userID, userName, sessionID, loginType, country, token,
						expire, custom, socialID));
			}

			@Override
			public void onLoginFailed(int code, String message) {
				results.add("failed|" + code + "|" + message);
			}

			@Override
			public void onLoginCanceled() {
				results.add("canceled");
			}
		});
	}

	/** Grants the permissions init asks for and runs it as a game does; init has completed. */
	public void init() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		final boolean[] done = new boolean[1];
		M6_LoginManager.init(game, M6_LoginManager.DEVELOPMENT_ENVIRONMENT, new M6_InitializeCompletely() {
			@Override
			public void onCompleted() {
				done[0] = true;
			}
		});
		assertTrue(done[0]);
	}

	/** The main login screen, as login(activity) opens it. */
	public vn.com.quadeno.mto.sdk.MTO_MainLoginActivity openLoginScreen() {
		M6_LoginManager.getInstance().login(game);
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		return next(game, vn.com.quadeno.mto.sdk.MTO_MainLoginActivity.class);
	}

	/** login(game, option) as the game calls it, and the screen it opens, which must be of that type. */
	public <T extends Activity> T startLogin(ELoginOption option, Class<T> screen) {
		M6_LoginManager.getInstance().login(game, option);
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		return next(game, screen);
	}

	/** The game's next result, taken out of results, split into its fields. */
	public String[] nextResult() {
		await(() -> !results.isEmpty());
		return results.remove(0).split("\\|", -1);
	}

	/** A guest login on the main screen; the game's result is taken out of results. */
	public LoginApi.Account loginAsGuest() {
		openLoginScreen().findViewById(1000).performClick();
		await(() -> !results.isEmpty());
		assertTrue(results.remove(0).startsWith("success|"));
		return login.accounts.values().iterator().next();
	}

	/** Builds the activity that from started last, which must be of that type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void await(BooleanSupplier condition) {
		ZaloStandIn.await(condition);
	}

	/** The newest message dialog (MessageDialog, NotifyDialog, DownloadDialog) still showing, or null. */
	public static Dialog message() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.payment_message_textview) != null)
				return shown.get(i);
		return null;
	}

	public static String messageText() {
		Dialog d = message();
		return d == null ? null : ((TextView) d.findViewById(R.id.payment_message_textview)).getText().toString();
	}

	/** Waits for a message dialog and presses its button. */
	public static String pressMessageButton() {
		await(() -> message() != null);
		String text = messageText();
		View ok = message().findViewById(R.id.payment_ok_button);
		ok.performClick();
		return text;
	}

	public void close() {
		zalo.close();
	}
}
