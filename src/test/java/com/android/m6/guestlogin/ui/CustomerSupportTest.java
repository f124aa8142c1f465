package com.android.m6.guestlogin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.utils.FileUtils;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomerSupportTest {

	@Test
	public void supportWindowOpensTheSignedHostPageAndTellsTheGameWhenClosed() {
		Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		FileUtils.set(game, "demo", "gameID");
		final boolean[] closed = { false };
		CustomerSupport.show(game, "Kiem Si", "30", "Rong", "mat do", "s1", new IFWebviewListener() {
			@Override
			public void onComplete() {
				closed[0] = true;
			}
		});
		Dialog window = ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) ((WebView) find(window.getWindow().getDecorView(), WebView.class)).getParent();
		String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://login.demo.games.example/") && url.contains("/?do=Cskh.show&"));
		assertTrue(url, url.contains("&rolename=Kiem%20Si&level=30&guild=Rong&content=mat%20do&serverid=s1&sig="));
		assertFalse(closed[0]);

		((ImageView) content.getChildAt(1)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(window.isShowing());
		assertTrue(closed[0]);
	}

	private static View find(View root, Class<? extends View> type) {
		if (type.isInstance(root))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
