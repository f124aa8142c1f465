package vn.com.quadeno.eventbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import standin.server.GameHostApi;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VngEventButtonTest {
	private StandInServer server;
	private GameHostApi host;

	@Before
	public void start() throws Exception {
		server = StandInServer.start(0);
		host = server.api(GameHostApi.class);
		System.setProperty(HttpClientRequest.SERVER_SETTING, server.address());
		Globals.getInstance().setData(Robolectric.buildActivity(AppActivity.class).setup().get());
	}

	@After
	public void stop() {
		System.clearProperty(HttpClientRequest.SERVER_SETTING);
		server.stop();
	}

	@Test
	public void hostAnswerShowsTheOverlayButtonsAndTheWebButtonOpensTheEventPage() throws Exception {
		host.eventButtonShown = true;
		host.eventItems.add(new GameHostApi.EventItem("1", "-1", ""));
		host.eventItems.add(new GameHostApi.EventItem("2", "1700000000", "https://login.demo.games.example/event/tet"));
		Robolectric.buildService(VngEventButton.class).create();
		View web = overlays(1).get(0).findViewById(1001);
		assertEquals(3, ((ViewGroup) web.getParent()).getChildCount());
		web.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		WebView view = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals("https://login.demo.games.example/event/tet", shadowOf(view).getLastLoadedUrl());

		// the page's own close link, and the back key on the support page, bring the buttons back
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mto://close");
		assertFalse(page.isShowing());
		assertEquals(View.VISIBLE, web.getVisibility());
		View support = ((ViewGroup) web.getParent()).findViewById(1002);
		support.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		page = ShadowDialog.getLatestDialog();
		assertEquals(View.INVISIBLE, support.getVisibility());
		find(page.getWindow().getDecorView(), WebView.class).onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isShowing());
		assertEquals(View.VISIBLE, support.getVisibility());
	}

	@Test
	public void noOverlayWhenTheHostSaysHidden() throws Exception {
		Robolectric.buildService(VngEventButton.class).create();
		assertEquals(0, overlays(0).size());
		// the game's activity has started the SDK, whose own requests come too
		assertTrue(server.received.stream().anyMatch(r -> "EventButton.show".equals(r.param("do"))));
	}

	@Test
	public void aServiceStoppedBeforeTheHostAnswersLeavesNoOverlay() throws Exception {
		host.eventButtonShown = true;
		host.eventItems.add(new GameHostApi.EventItem("1", "-1", ""));
		Robolectric.buildService(VngEventButton.class).create().destroy();
		assertEquals(0, overlays(0).size());
	}

	/** Waits for the host's answer, then gives the windows that hold the overlay buttons. */
	private List<View> overlays(int expected) throws Exception {
		List<View> found = new ArrayList<View>();
		for (int i = 0, answered = 0; i < 50 && (answered < 5 || found.size() < expected); i++) {
			Thread.sleep(100);
			answered += server.received.isEmpty() ? 0 : 1;
			shadowOf(Looper.getMainLooper()).idle();
			WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
			found.clear();
			for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
				if (v.findViewById(1001) != null)
					found.add(v);
		}
		return found;
	}

	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
