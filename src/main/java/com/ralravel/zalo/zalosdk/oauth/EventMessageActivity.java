/*
 * Shows a server-supplied HTML popup in a WebView and lets the page's script drive it through this
 * activity, exposed to JavaScript as "test". onCreate loads the "html" extra, and when the page
 * finishes it injects global wrapper functions that forward to the annotated methods. The static
 * isStat flag is shared with PushEventMessageService, which sets it before launching so a second
 * popup is not started. closeActivity and onStop clear it. While started, the activity listens on
 * the EventBus and pushes itself back to the front whenever another activity resumes, and back
 * presses are ignored.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralravel.zalo.devicetrackingsdk.eventbus.ActivityResumeMessage;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.payment.direct.BaseActivity;
import com.ralravel.zalo.zalosdk.resource.R;

public class EventMessageActivity extends BaseActivity {

	/**
	 * Tries the market: scheme first and falls back to the https store page when nothing handles
	 * it. An ActivityNotFoundException from the fallback reaches the caller.
	 */
	static void launchMarketApp(Context context, String appPackageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + appPackageName));
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException anfe) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Set by PushEventMessageService just before it starts this activity and cleared here on close
	 * or stop. While true, no further popup is launched.
	 */
	public static boolean isStat = false;
	WebView webView;
	String html;

	/**
	 * Tells the listener the popup closed, finishes with no exit animation and clears isStat so a
	 * later fetch may show a new popup.
	 */
	void closeActivity() {
		if (ZaloSDK.Instance.getEventMessageListener() != null) {
			ZaloSDK.Instance.getEventMessageListener().onPopupClose();
		}
		EventMessageActivity.this.finish();
		overridePendingTransition(0, 0);
		isStat = false;
	}

	@JavascriptInterface
	public void closePopup() {
		// JavaScript interface methods run on a WebView background thread, so finishing the
		// activity and overriding the transition are posted to the main looper.
		new Handler(getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				closeActivity();
			}
		});
	}

	@JavascriptInterface
	public void exitApp() {
		moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
		EventMessageActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		// Swallowing back presses means only the page's own script, through closePopup or exitApp,
		// can dismiss the popup.
		return;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The page's global onOrientationChanged receives true for landscape and false for
		// portrait or undefined orientation.
		boolean isLandscape = true;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			isLandscape = true;
		else
			isLandscape = false;

		webView.loadUrl("javascript:{onOrientationChanged(" + isLandscape + ");};");

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (ZaloSDKApplication.isConfigFullScreen())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fake_webview_activity);
		Log.v("EventMessage", "EventMessageActivity onCreate");
		Intent intent = getIntent();
		if (intent == null)
			return;
		html = intent.getStringExtra("html");
		// A missing html extra closes at once through the posted close, which still notifies the
		// listener and resets isStat.
		if (html == null) {
			this.closePopup();
			return;
		}
		// Math.min keeps substring in range, so a 4-character page logs all 4 characters and a
		// longer one logs only the first 10.
		Log.e("FakeWebViewActivity " + html.substring(0, Math.min(10, html.length())));
		webView = ((WebView) findViewById(R.id.event_web_view));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());

		// The injected wrappers call test.closePopup and the other test.* methods, so this name
		// and the script below must change together.
		webView.addJavascriptInterface(this, "test");
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		if (Build.VERSION.SDK_INT >= 19)
			// render with software layer on KitKat and above
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The wrappers are defined only after loading finishes, so page script that runs
				// during load has to call test.* directly.
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl("javascript:{"
						+ "function closePopup() {test.closePopup();};"
						+ "function exitApp() {test.exitApp();};"
						+ "function openStore(link, closePopup) {test.openStore(link, closePopup);}"
						+ "function openApp(link, closePopup) {test.openApp(link, closePopup);}"
						+ "function openAppThenStore(link, closePopup) {test.openAppThenStore(link, closePopup);}"
						+ "function openPage(link, closePopup) {test.openPage(link, closePopup);}"
						+ ";}");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Called through the EventBus while this activity is started. When any other activity resumes,
	 * it posts a REORDER_TO_FRONT start of itself, which arrives in onNewIntent.
	 */
	public void onEvent(ActivityResumeMessage event) {
		Log.v("EventMessage", "isFinishing() " + this.isFinishing() + " Activity :" + event.getActivity().getClass().getSimpleName());
		if (!isFinishing() && !event.getActivity().getClass().equals(EventMessageActivity.class)) {
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Log.v("EventMessage", "Bring event message activity to front");
					Intent intent = new Intent(EventMessageActivity.this, EventMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("EventMessage", "restart fake web view activity ");
		// Instead of reusing this instance, starts a fresh one with the same html and finishes
		// this one, so the page reloads from the start on top.
		Intent newIntent = new Intent(this, EventMessageActivity.class);
		newIntent.putExtra("html", html);
		this.startActivity(newIntent);
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lasts from onStart to onStop, so the resume events that pull the popup
		// forward are only handled while it is visible.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		// Clearing isStat on every stop lets PushEventMessageService launch again once the popup
		// leaves the screen.
		isStat = false;
		super.onStop();
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void openApp(String name, boolean closePopup) {
		try {
			// getLaunchIntentForPackage gives null for a package that is not installed or has no
			// launcher entry. In that case nothing opens, and the finally block still honors
			// closePopup, even after the early return in the catch.
			Intent intent = getPackageManager().getLaunchIntentForPackage(name);
			if (intent != null) {
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			return;
		} finally {
			if (closePopup) {
				closePopup();
			}
		}
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void openAppThenStore(String name, boolean closePopup) {
		try {
			// Falls back to the store listing both when the package has no launch intent and when
			// starting it fails.
			Intent intent = getPackageManager().getLaunchIntentForPackage(name);
			if (intent != null) {
				startActivity(intent);
			} else {
				launchMarketApp(this, name);
			}
		} catch (ActivityNotFoundException e) {
			launchMarketApp(this, name);
		} finally {
			if (closePopup) {
				closePopup();
			}
		}
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void openPage(String url, boolean closePopup) {
		try {
			// Any URI that some activity can VIEW is accepted. If none can, the call returns
			// quietly, though closePopup still runs.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return;
		} finally {
			if (closePopup) {
				closePopup();
			}
		}
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void openStore(String name, boolean closePopup) {
		// closePopup is reached only if launchMarketApp returns normally.
		launchMarketApp(EventMessageActivity.this, name);
		if (closePopup) {
			closePopup();
		}
	}
}
