/*
 * Shows web content in a dialog that covers most of the screen, either for a URL the caller passes
 * (LoadWebView) or for a signed URL that show builds from stored session values and the caller's
 * role details. Both entry points share static fields: one web view, dialog, context, close button
 * and loading spinner, so only one window is tracked at a time, and a showing one is dismissed
 * before the next is built. The private constructor must run after m_context is set, because it
 * creates the close button from that context. The back key and the close button both dismiss the
 * dialog, and releaseOnDismiss then destroys its web view and clears the shared state.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.quadeno.mb.sdk.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShowWebView {
	/**
	 * Result codes for m_walletRes; in this class both openers set it only to WALLETRES_UNKNOWN.
	 */
	public static final int WALLETRES_SUCCESS = 0;
	public static final int WALLETRES_FAILURE = 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN = 3;
	/**
	 * The static fields below describe the one window currently open and are replaced wholesale by
	 * each call to LoadWebView or show.
	 */
	private static WebView m_webView = null;
	private static Context m_context = null;
	private static Dialog m_dialog = null;
	private static ImageView m_btnClose = null;
	private static int m_walletRes;
	private static LoadingDialog loading = null;

	/**
	 * The instance itself is discarded; callers invoke the constructor only to create m_btnClose,
	 * which reads m_context, so m_context must be assigned first.
	 */
	private ShowWebView() {
		m_btnClose = new ImageView(m_context);
		m_btnClose
		.setImageResource(R.drawable.mto_customer_support_close);

	}

	/**
	 * When the dialog closes, its web view is destroyed, and the static references are dropped
	 * unless a newer window has replaced them.
	 */
	private static void releaseOnDismiss(Dialog dialog) {
		// The current web view is captured now, so this listener destroys the view that belongs to
		// its own dialog even after a later call has replaced m_webView.
		final WebView webView = m_webView;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				webView.destroy();
				// Dismiss callbacks are delivered after dismiss() returns, so a replaced dialog's
				// callback can arrive once a newer call has stored its own dialog; this identity
				// check keeps that late callback from clearing the newer window's state.
				if (m_dialog == d) {
					if (loading != null)
						loading.dismiss();
					m_webView = null;
					m_context = null;
					m_dialog = null;
					m_btnClose = null;
					loading = null;
				}
			}
		});
	}

	/**
	 * Opens the given URL unchanged, with the same dialog, spinner and error handling as show.
	 */
	public static void LoadWebView(Context context, final String url) {
		// Keeps a single window: an older dialog still on screen is closed, and its own listener
		// destroys its web view.
		if (m_dialog != null && m_dialog.isShowing()) m_dialog.dismiss();
		m_context = context;
		// Must follow the context assignment above, since the constructor builds the close button
		// from m_context.
		new ShowWebView();
		m_walletRes = WALLETRES_UNKNOWN;
		// Consumes only the back key's ACTION_DOWN and routes it to returnCallBack, so back closes
		// the dialog instead of navigating web history; other keys keep the default handling.
		m_webView = new WebView(m_context) {
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					returnCallBack();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setWebChromeClient(new JsWebChromeClient());
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.getSettings().setJavaScriptEnabled(true);
		// The spinner is created here but shown only when the first page starts loading.
		loading = new LoadingDialog(m_context, true, true);
		loading.setCancelable(true);
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(m_context,
				"accType"))) {
			FileUtils.getLastestSupport(m_context, "accType");
		}

		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(m_context,
				"token"))) {
			FileUtils.getLastestSupport(m_context, "token");
		}

		if (!TextUtils.isEmpty(FileUtils.getLastestSupport(m_context,
				"userId"))) {
			FileUtils.getLastestSupport(m_context, "userId");
		}
		m_webView.loadUrl(url);
		m_webView.setWebViewClient(new WebViewClient() {
			// Counts page starts so the spinner appears once: the first start sees 0 and shows it,
			// and later starts (redirects or links) see 1 or more and skip it.
			int count = 0;

			public void onPageFinished(WebView view, String url) {
				if (loading != null)
					loading.dismiss();
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (count++ == 0)
					loading.show();
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(String.valueOf(errorCode), description);
				// On a failed host lookup the page is replaced by an inline network-error page;
				// the spinner is left open here and is dismissed when that inline page finishes
				// loading.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) { // offline
					view.loadData(
							"<html><body style='background: #fff;'>"
									+ "<h1>Lỗi kết nối mạng. Vui lòng kiểm tra lại kết nối Wifi/3g</h1>"
									+ "</body></html>", "text/html; charset=UTF-8",
							null);
				} else {
					if (loading != null)
						loading.dismiss();
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}

			// Certificate errors dismiss the spinner and cancel the request through the handler,
			// so the page with the bad certificate is not loaded.
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				if (loading != null)
					loading.dismiss();
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}

			// Returning false keeps every link inside this web view rather than handing it to
			// another app.
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {

				return false;
			}
		});

		// Display size sets the dialog to 95% of the width and 93% of the height, truncated by the
		// int casts: 1080x1920 gives 1026x1785.
		WindowManager wm = (WindowManager) m_context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		m_webView.setLayoutParams(params);
		m_webView.requestLayout();
		RelativeLayout relativeLayout = new RelativeLayout(m_context);
		relativeLayout.addView(m_webView);
		// The close button is a fixed 64x64 pixels pinned to the top-right corner; it is added
		// after the web view so it draws on top of the page.
		final ImageView closeButton = m_btnClose;
		closeButton.setScaleType(ImageView.ScaleType.CENTER);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads m_dialog at click time, so this closes whichever dialog is currently
				// stored.
				m_dialog.dismiss();
			}
		});

		RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
				64, 64);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setLayoutParams(closeButtonLayoutParams);
		relativeLayout.addView(closeButton);

		Dialog dialog = new Dialog(m_context,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				(int) (width * 0.95f), (int) (height * 0.93f));
		dialog.addContentView(relativeLayout, params1);
		// The dismiss listener is registered before show, and m_dialog is stored last, after the
		// dialog is on screen.
		releaseOnDismiss(dialog);
		dialog.show();
		m_dialog = dialog;
	}

	/**
	 * Dismisses the current dialog, which runs the cleanup registered by releaseOnDismiss.
	 */
	private static void returnCallBack() {
		m_dialog.dismiss();
		if (m_walletRes == WALLETRES_SUCCESS) {

		}
		if (m_walletRes == WALLETRES_FAILURE) {

		}
		if (m_walletRes == WALLETRES_UNKNOWN) {

		}
		if (m_walletRes == WALLETRES_CANCELLED) {

		}
	}

	/**
	 * Builds a signed URL from the stored token, userId and channel plus the caller's role
	 * details, then shows it like LoadWebView.
	 */
	public static void show(Context context, String rolename, String level,
			String guild, String serverId, String rolId) {
		if (m_dialog != null && m_dialog.isShowing()) m_dialog.dismiss();
		m_context = context;
		new ShowWebView();
		m_walletRes = WALLETRES_UNKNOWN;
		m_webView = new WebView(m_context) {
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					returnCallBack();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setWebChromeClient(new JsWebChromeClient());
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.getSettings().setJavaScriptEnabled(true);
		loading = new LoadingDialog(m_context, true, true);
		loading.setCancelable(true);
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		FileUtils.getLastestSupport(m_context, "accType");

		String token = FileUtils.getLastestSupport(m_context, "token");

		String userId = FileUtils.getLastestSupport(m_context, "userId");
		// The stored channel is also sent as the accType parameter when the URL is assembled
		// below.
		String channel = FileUtils.getLastestSupport(m_context, "channel");
		String os = "android";
		// deviceId is the device model name, which can contain spaces, so it is URL-encoded below.
		String deviceId = Build.MODEL;
		String url = "";

		try {
			// The signature covers pieces that each end in '#', in the order game id, role name,
			// level, guild, server id, user id, channel, an empty field and role id, followed by
			// the secret key; with game id 7 the first piece is "#7#" and the empty field becomes
			// "#". Any change to the order or contents changes the signature. rolename, level,
			// guild, serverId and rolId must be non-null because URLEncoder.encode throws
			// NullPointerException on null; token, userId, channel and the package name are
			// appended without encoding.
			url = Constants.getURL(m_context)
					+ "?do=WebView.show"
					+ "&sig="
					+ NativeSigner.buildSignature(new String[] {
							"#" + Constants.GAMEID(m_context) + "#",
							rolename + "#", level + "#", guild + "#",
							serverId + "#",
							userId + "#", channel + "#", "" + "#", rolId + "#", Constants.SECRETKEY_PAYMENT(m_context) })
							+ "&token="
							+ token
							+ "&accType="
							+ channel
							+ "&userId="
							+ userId
							+ "&os="
							+ os
							+ "&packageName="
							+ m_context.getApplicationContext()
							.getPackageName()
							+ "&deviceId="
							+ URLEncoder.encode(deviceId, "UTF-8")
							+ "&rolename="
							+ URLEncoder.encode(rolename, "UTF-8")
							+ "&level="
							+ URLEncoder.encode(level, "UTF-8")
							+ "&guild="
							+ URLEncoder.encode(guild, "UTF-8")
							+ "&content"
							+ "&serverid="
							+ URLEncoder.encode(serverId, "UTF-8")
							+ "&roleID="
							+ URLEncoder.encode(rolId, "UTF-8")
							+ "&gameID=" + Constants.GAMEID(m_context) + "";
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, url would stay empty.
			e.printStackTrace();
		}
		m_webView.loadUrl(url);
		// The page callbacks below work the same way as in LoadWebView: the spinner shows on the
		// first start only, the host-lookup error loads an inline page, and certificate errors are
		// cancelled.
		m_webView.setWebViewClient(new WebViewClient() {
			int count = 0;

			public void onPageFinished(WebView view, String url) {
				if (loading != null)
					loading.dismiss();
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (count++ == 0)
					loading.show();
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(String.valueOf(errorCode), description);
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) { // offline
					view.loadData(
							"<html><body style='background: #fff;'>"
									+ "<h1>Lỗi kết nối mạng. Vui lòng kiểm tra lại kết nối Wifi/3g</h1>"
									+ "</body></html>", "text/html; charset=UTF-8",
							null);
				} else {
					if (loading != null)
						loading.dismiss();
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				if (loading != null)
					loading.dismiss();
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {

				return false;
			}
		});

		WindowManager wm = (WindowManager) m_context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		m_webView.setLayoutParams(params);
		m_webView.requestLayout();
		RelativeLayout relativeLayout = new RelativeLayout(m_context);
		relativeLayout.addView(m_webView);
		final ImageView closeButton = m_btnClose;
		closeButton.setScaleType(ImageView.ScaleType.CENTER);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_dialog.dismiss();
			}
		});

		RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
				64, 64);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setLayoutParams(closeButtonLayoutParams);
		relativeLayout.addView(closeButton);

		Dialog dialog = new Dialog(m_context,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		// Same sizing as LoadWebView, 95% by 93% of the display, truncated to whole pixels.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				(int) (width * 0.95f), (int) (height * 0.93f));
		dialog.addContentView(relativeLayout, params1);
		releaseOnDismiss(dialog);
		dialog.show();
		// Stored after show so the back key and the close button, which read m_dialog, reach this
		// dialog.
		m_dialog = dialog;
	}
}
