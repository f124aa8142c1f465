package vn.com.quadeno.eventbutton;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.quadeno.mb.sdk.R;

import java.util.List;

public class GrossPromotion2 {
    /**
     * The close button stores PROMOTION_CANCEL in mPromotionResult. The WALLETRES codes match the
     * support dialog's, and each show sets m_walletRes to UNKNOWN.
     */
    public static final int PROMOTION_CANCEL = 0;
    public static final int WALLETRES_SUCCESS = 0;
    public static final int WALLETRES_FAILURE = 1;
    public static final int WALLETRES_CANCELLED = 2;
    public static final int WALLETRES_UNKNOWN = 3;
    private static int m_walletRes;
    private static int mPromotionResult;
    private static WebView m_webView = null;
    private static Context m_context = null;
    private static Dialog m_dialog = null;
    /**
     * Holds the URL passed to the latest show; the parameter of the same name is copied here
     * before loading.
     */
    private static String url = null;
    private static ImageView m_btnClose = null;
    private static LoadingDialog loading = null;

    /**
     * Must run after show sets m_context, since the close image is created with it.
     */
    private GrossPromotion2() {
        m_btnClose = new ImageView(m_context);
        m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
    }

    private static void returnCallBack() {
        // Dismissing fires the listener set in show, which destroys the WebView and, for the
        // current dialog, clears the statics.
        m_dialog.dismiss();
    }


    public static void show(final Context context, String url, final List<ImageButton> listbutton) {
        m_context = context;
        // The instance is dropped; its constructor only replaces m_btnClose.
        new GrossPromotion2();
        GrossPromotion2.url = url;
        m_walletRes = WALLETRES_UNKNOWN;
        // Create WebView;
        m_webView = new WebView(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // The back key is consumed, so the WebView never navigates back. It closes as the
                // close button does.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    m_btnClose.performClick();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        };

        m_webView.setVerticalScrollBarEnabled(false);
        m_webView.setWebChromeClient(new JsWebChromeClient());
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.setHorizontalScrollBarEnabled(false);
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Cancelable spinner, shown only when the first page starts.
        loading = new LoadingDialog(m_context, true, true);
        loading.setCancelable(true);
        m_webView.loadUrl(GrossPromotion2.url);
        m_webView.setWebViewClient(new WebViewClient() {

            // Counts page starts, so later loads and redirects do not show the spinner again.
            int count = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mto://close")) {
                    m_btnClose.performClick();
                    return true;
                } else if (url.startsWith("https://play.google.com")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        m_context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        System.out.println();
                    }
                    return true;
                }
                // Any other URL loads inside the WebView.
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                if (count++ == 0) {
                    loading.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Unlike the support dialog, the spinner is closed before the error code is
                // checked.
                if (loading != null) {
                    loading.dismiss();
                }
                // For code -2 a fixed HTML message replaces the page; every other code falls
                // through to the default handling.
                if (errorCode == -2) {
                    String text = "<html><body style='background: #fff;'><h1>L\u00e1\u00bb\u2014i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i m\u00e1\u00ba\u00a1ng. Vui l\u00c3\u00b2ng ki\u00e1\u00bb\u0192m tra l\u00e1\u00ba\u00a1i k\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i Wifi/3g</h1></body></html>";
                    view.loadData(text, "text/html; charset=UTF-8", null);
                } else super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (loading != null) {
                    // On any certificate error the spinner closes and the load is cancelled.
                    loading.dismiss();
                }
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

        });

        // Build UI
        final WindowManager wmgr = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        // The dialog is sized at 95% of the display width and 93% of its height, truncated; a
        // 1080x1920 screen gives 1026x1785.
        int width = wmgr.getDefaultDisplay().getWidth();
        int height = wmgr.getDefaultDisplay().getHeight();
        final float scale = .95f;
        final float scale1 = .93f;
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        m_webView.setLayoutParams(lp);
        m_webView.requestLayout();
        RelativeLayout rl = new RelativeLayout(m_context);
        rl.addView(m_webView);

        m_btnClose.setScaleType(ImageView.ScaleType.CENTER);
        m_btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // return to game and cancel
                mPromotionResult = PROMOTION_CANCEL;
                if (loading != null) {
                    loading.dismiss();
                }
                returnCallBack();
                // Restores every passed button to full opacity and visibility; a null listbutton
                // would throw here.
                for (int i = 0; i < listbutton.size(); i++) {
                    listbutton.get(i).setAlpha(1f);
                    listbutton.get(i).setVisibility(View.VISIBLE);
                }
            }
        });
        // The button is a 64x64 pixel box at the top-right. It is added after the WebView, so it
        // draws above the page.
        LayoutParams lp1 = new LayoutParams(64, 64);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        m_btnClose.setLayoutParams(lp1);
        rl.addView(m_btnClose);

        // Create dialog
        Dialog dlg = new Dialog(m_context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dlg.addContentView(rl, new LayoutParams((int) (width * scale), (int) (height * scale1)));

        // Show dialog
        final WebView webView = m_webView;
        // The captured WebView is destroyed even after a later show has replaced m_webView.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                webView.destroy();
                // Statics are reset only if d is still the current dialog, so an older dialog's
                // dismissal cannot wipe a newer one's state.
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
        dlg.show();
        m_dialog = dlg;
    }

}
