package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.googlebilling.Base64;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class ZaloWebLoginFragment extends ZaloWebLoginBaseFragment {

	public static final boolean USE_V3 = true;
	private final static String WEB_LOGIN_URL = "https://oauth.zaloapp.com/v3/auth?app_id=";

	public static interface ZaloWebLoginFragmentListener extends
				ZaloWebLoginBaseFragment.ZaloWebLoginBaseFragmentListener {
		void onForgotPassword(String login_name);

		void onRegister();
	}

	/**
	 * WebView client that shows and hides the progress bar and catches the redirect to
	 * callbackUrl. It holds the fragment weakly, so any event that arrives after the fragment is
	 * gone is skipped.
	 */
	private static class LoginEventDispacher extends WebViewClient {

		private WeakReference<ZaloWebLoginFragment> that;
		private String callbackUrl;

		public LoginEventDispacher(
					WeakReference<ZaloWebLoginFragment> fragment, 
					String callbackUrl) {
			that = fragment;
			this.callbackUrl = callbackUrl;
		}

		private boolean processCallbackUrl(String url) {
			boolean result = false;
			if (url.indexOf(callbackUrl) == 0) {
				CookieManager.getInstance().removeAllCookie();
				Uri redirectUri = Uri.parse(url);

				int error_code = 0;
				long uid = 0;
				String code = "";
				String display_name = "";
				int zprotect = 0;

				try {
					if (redirectUri.getQueryParameter("error") != null) {
						error_code = Integer.parseInt(redirectUri
									.getQueryParameter("error"));
					} else {
						// uid is parsed first. If it is missing, parseLong throws, so code and
						// display_name stay "" while completion is still reported with error_code
						// 0.
						uid = Long.parseLong(redirectUri
									.getQueryParameter("uid"));
						code = redirectUri.getQueryParameter("code");
						display_name = redirectUri
									.getQueryParameter("display_name");
						String zprotectStr = redirectUri
									.getQueryParameter("zprotect");
						if (zprotectStr != null)
							zprotect = Integer.parseInt(zprotectStr);	
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (that.get() != null) {
					that.get().onLoginCompleted(error_code, uid, code, zprotect, display_name, false);
				}
				result = true;

			}
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (that.get() != null) {
				that.get().progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (that.get() != null) {
				that.get().progressBar.setVisibility(View.VISIBLE);
			}

			// On API levels below HONEYCOMB the callback is handled here as the page starts, and
			// super is not called for it. On newer levels it is handled in
			// shouldOverrideUrlLoading.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
						&& (url.indexOf(callbackUrl) == 0)) {
				processCallbackUrl(url);
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (that.get() != null) {
				that.get().progressBar.setVisibility(View.GONE);
			}
			if (that.get() != null) {
				// A load error ends the flow with error code -1 and empty values.
				that.get().onLoginCompleted(-1, 0, "", 0, "", false);
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the callback URL itself.
			boolean result = processCallbackUrl(url);
			if (result)
				return result;
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Bridge exposed to page script. It holds the listener that existed when setupWebView ran, and
	 * does nothing once that listener is gone or was never set.
	 */
	public static class JSInteface {

		private WeakReference<ZaloWebLoginFragmentListener> listener;

		public JSInteface(
					final WeakReference<ZaloWebLoginFragmentListener> fragmentListener) {
			this.listener = fragmentListener;
		}

		@JavascriptInterface
		public void forgotPassword(String phoneNumber) {
			if (this.listener.get() != null) {
				listener.get().onForgotPassword(phoneNumber);
			}
		}

		@JavascriptInterface
		public void register() {
			if (this.listener.get() != null) {
				listener.get().onRegister();
			}
		}

	}

	WebView webView;
	ProgressBar progressBar;
	protected ZaloWebLoginFragmentListener listener;
	private String zalert;
	private String callbackUrl;

	/**
	 * From LOLLIPOP_MR1 on, it removes all cookies and flushes them. Older levels go through
	 * CookieSyncManager and also drop session cookies.
	 */
	public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

	/**
	 * Builds the route of the base URL followed by app_id, the URL-encoded signing hash and
	 * package name, the orientation number, zregister=true, ts and, when set, zalert. If UTF-8
	 * encoding fails, the part built so far is returned.
	 */
	private String generateLoginUrl(Context context) {
		StringBuilder url = new StringBuilder(HttpClientRequest.route(WEB_LOGIN_URL));
		try {
			url.append(ZaloSDK.Instance.getAppID());
			url.append("&sign_key=");		
			String sign_key = AppInfo.getApplicationHashKey(context);
			url.append(URLEncoder.encode(sign_key, "UTF-8"));
			url.append("&pkg_name=");
			url.append(URLEncoder.encode(AppInfo.getPackageName(context),
						"UTF-8"));
			url.append("&orientation=");
			url.append(context.getResources().getConfiguration().orientation);
			url.append("&zregister=true");
			// The millisecond timestamp makes each generated URL different.
			url.append("&ts=" + System.currentTimeMillis());
			
			// zalert is already Base64- and URL-encoded by reloadWithZAlert.
			if (!TextUtils.isEmpty(zalert))
				url.append("&zalert=" + zalert);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url.toString();
	}

	public static ZaloWebLoginFragment newIstance(String zalert) {
		ZaloWebLoginFragment fragment = new ZaloWebLoginFragment();

		Bundle args = new Bundle();
		args.putString("zalert", zalert);
		fragment.setArguments(args);

		return fragment;
	}
	
	/**
	 * Runs a GET on url off the main thread. onPostExecute then either ends the flow or loads url
	 * into webView.
	 */
	private class CheckResponseCode extends AsyncTask<Void, Void, Integer>{
		
		String url;

		@Override
		protected Integer doInBackground(Void... params) {
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.GET, url);
			return request.getResponseCode();		
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A 203 status is reported as the result code without showing the page.
			if (result == 203){
				onLoginCompleted(203, 0, "", 0, "", false);
			}else {
				webView.loadUrl(this.url);
			}
			
		}
		
	}
	

	@SuppressWarnings("deprecation")
	private void setupWebView(View rootView) {

		Context context = getContext();
		webView = (WebView) rootView.findViewById(Utils.getResourceId(context,
					"zalosdk_login_webview", "id"));
		
		// A redirect whose URL starts with this prefix is treated as the sign-in result.
		callbackUrl = "http://" + AppInfo.getPackageName(context);

		CheckResponseCode code = new CheckResponseCode();
		code.url = generateLoginUrl(context);

		// The result is delivered on the main thread, which is still running this method and
		// onCreateView. So the client, the settings and progressBar are all set before loadUrl
		// runs.
		code.execute();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setAllowFileAccess(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.clearCache(true);
		webView.clearHistory();
		// Cookies and cache are cleared before each setup, so no earlier session is reused.
		clearCookies(getActivity());

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			webView.getSettings().setAllowContentAccess(true);
		}

		LoginEventDispacher dispacher = new LoginEventDispacher(
					new WeakReference<ZaloWebLoginFragment>(this), callbackUrl);
		webView.setWebViewClient(dispacher);

		JSInteface jsInteface = new JSInteface(
					new WeakReference<ZaloWebLoginFragment.ZaloWebLoginFragmentListener>(
								this.listener));
		// Page script reaches the JSInteface methods as window.zdk.
		webView.addJavascriptInterface(jsInteface, "zdk");

		try {
			String oldUA = webView.getSettings().getUserAgentString();
			if (oldUA == null || TextUtils.isEmpty(oldUA)) {
				oldUA = "";
			}

			// The marker is appended with no separator. An empty or missing agent becomes just the
			// marker.
			oldUA += "ZaloSDK";

			webView.getSettings().setUserAgentString(oldUA);
		} catch (Exception e) {
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The base class sets super.listener. If it does not implement the extended interface,
			// only a log line is written and listener stays unset.
			listener = (ZaloWebLoginFragmentListener) super.listener;
		} catch (ClassCastException e) {
			Log.e(context.getClass().getSimpleName()
						+ " must implement "
						+ ZaloWebLoginFragmentListener.class.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments come from newIstance. A null zalert makes getBytes throw, which leaves
		// this.zalert null.
		reloadWithZAlert(args.getString("zalert"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		View rootView = inflater.inflate(Utils.getResourceId(getContext(),
					"zalosdk_fragment_zalo_web_login", "layout"), container,
					false);

		setupWebView(rootView);
		progressBar = (ProgressBar) rootView.findViewById(Utils.getResourceId(
					getContext(), "zalosdk_progress", "id"));
		progressBar.setVisibility(View.GONE);
		getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;

	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("Đăng nhập với Zalo");
		showBackButton();
	}

	/**
	 * Only stores the encoded alert; it takes effect the next time generateLoginUrl is called. Any
	 * failure, including null input, clears it so no zalert parameter is sent.
	 */
	public void reloadWithZAlert(String zalert) {
		try {
			byte[] data = zalert.getBytes("UTF-8");
			this.zalert = URLEncoder.encode(Base64.encode(data), "UTF-8");
		} catch (Exception exception) {
			this.zalert = null;
		}
	}
}
