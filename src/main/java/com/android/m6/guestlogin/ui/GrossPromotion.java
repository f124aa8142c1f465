package com.android.m6.guestlogin.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.quadeno.mb.sdk.R;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;

public class GrossPromotion {

	private static WebView m_webView = null;
	private static Context m_context = null;
	private static Dialog m_dialog = null;
	private static int mPromotionResult;
	private static Dialog dialog = null;
	private static String url = null;
	private static ImageView m_btnClose = null;

	public static final int PROMOTION_CANCEL = 0;

	public static final int WALLETRES_SUCCESS = 0;
	public static final int WALLETRES_FAILURE = 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN = 3;
	private static int m_walletRes;

	private static LoadingDialog loading = null;
	
	private GrossPromotion() {
        // Reads the static m_context, so show must assign it before constructing; the instance
        // itself is discarded, and only this static side effect matters.
        m_btnClose = new ImageView(m_context);
        m_btnClose.setImageResource(R.drawable.mto_customer_support_close);

	}

	private static void returnCallBack() {
		// Dialogs close before the WebView is destroyed, and the listener runs last, after the
		// fields are cleared.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			m_dialog.dismiss();
			m_dialog = null;
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			loading = null;
			if (m_webView != null) {
				m_webView.destroy();
				m_webView = null;
			}
			m_btnClose = null;
			m_context = null;
			if (BaseSeaLogin.promotionListener != null) {
				BaseSeaLogin.promotionListener.onCancel();
			}	

		} catch (Exception e) {
			// Any exception during teardown, such as m_dialog being null because show never ran,
			// still ends with the listener's onCancel.
			System.out
					.println("returnCallBack in GrossPromotion has error occured");
			if (BaseSeaLogin.promotionListener != null) {
				BaseSeaLogin.promotionListener.onCancel();
			}	

		}
	}
		
	public static String registerCallBack = "";

	
	@SuppressLint("ResourceAsColor")
	public static void show(Context context, String subUrl) {
		m_context = context;
		new GrossPromotion();

		url = subUrl;
		// Reset on each show; no other line of this class writes it.
		m_walletRes = WALLETRES_UNKNOWN;
		m_webView = new WebView(m_context) {
			 
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
			     // Back is handled on the key-down itself and consumed, so it closes the promotion
			     // instead of moving through WebView history.
			     if (event.getAction() == KeyEvent.ACTION_DOWN) {
			    	 
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mPromotionResult = PROMOTION_CANCEL;
						returnCallBack();
						return true;
					}
				}
			     return super.onKeyDown(keyCode, event);
				}
			};
			

		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setWebChromeClient(new JsWebChromeClient());
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		m_webView.clearCache(true);
		m_webView.clearFormData();
		m_webView.clearHistory();
		// Any earlier loading dialog reference is dropped without being dismissed, and a new one
		// is created for this show.
		if (loading != null) {
			loading = null;
		}
		loading = new LoadingDialog(m_context, true, true);

		if(!loading.isShowing()){
	    	loading.show();	
		}
		
		loading.setCancelable(true);

		m_webView.loadUrl(url);
		m_webView.setWebViewClient(new WebViewClient() {
			int count = 0;

			@Override
			public void onPageFinished(WebView view, String url) {

				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// count limits this branch to the first page start this client sees.
				if (count++ == 0) {
					if (loading == null) {
						loading.show();

					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				// A host-lookup failure replaces the page with a fixed inline HTML message; other
				// errors go to the default handling.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					view.loadData(
							"<html><body style='background: #fff;'><h1>Lỗi kết nối mạng. Vui lòng kiểm tra lại kết nối Wifi/3g</h1></body></html>",
							"text/html; charset=UTF-8", null);
				} else {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				super.onReceivedSslError(view, handler, error);
				// After the default handling runs, the load is cancelled, so a page with a
				// certificate error is never shown.
				handler.cancel();
				
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the URL itself; true means this client has
				// handled it.
				boolean re = false;

				if (url.startsWith("mto://close")) {
				mPromotionResult = PROMOTION_CANCEL;
					returnCallBack();
					re = true;

				} else if (url.startsWith("https://play.google.com")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						m_context.startActivity(intent);

					} catch (ActivityNotFoundException e) {
						System.out.println();
					}
					re = true;
				}
				return re;
			}
		});

		WindowManager wm = (WindowManager) m_context
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		m_webView.setLayoutParams(params);
		m_webView.requestLayout();

		RelativeLayout content = new RelativeLayout(m_context);
		content.addView(m_webView);
		
        ImageView imageView = m_btnClose;
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPromotionResult = PROMOTION_CANCEL;
    			if (loading != null) {
    				loading.dismiss();
    			}
                GrossPromotion.returnCallBack();
            }
        });
        // The close button is a fixed 65×65 pixels with no density scaling, and it is added after
        // the WebView so that it draws on top.
        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(65, 65);
        buttonLayout.addRule(11);
        buttonLayout.addRule(10);
        imageView.setLayoutParams(buttonLayout);
        content.addView(m_btnClose);

		Dialog dialog = new Dialog(m_context,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		// The content takes 93% of the display height and 95% of its width; e.g. a 1080×1920
		// display gives w = 1026 and h = (int)1785.6 = 1785.
		int h = (int) (height * 0.93F);
		int w = (int) (width * 0.95F);

		dialog.addContentView(content, new RelativeLayout.LayoutParams(w, h));

		dialog.show();
		// Stored only after the dialog is shown, so that returnCallBack can dismiss it; this local
		// dialog is separate from the static dialog field.
		m_dialog = dialog;
	}
}
