/*
 * Shows a web page in a dialog covering most of the screen, with a WebView and a close button
 * drawn over its top-right corner. LoadWebView opens a caller-given URL, while both show overloads
 * build a signed support URL from account values saved by FileUtils and from the game details
 * passed in. All state lives in static fields, so only one window exists at a time. Each open
 * dismisses any showing dialog and replaces the fields, and a dismiss listener destroys the old
 * web view and clears the fields when the current dialog closes.
 */
package com.android.m6.guestlogin.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.quadeno.mb.sdk.R;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class CustomerSupport {

    /**
     * Result code for the current window, one of the WALLETRES constants; every open resets it to
     * WALLETRES_UNKNOWN and returnCallBack reads it.
     */
    private static int m_walletRes;
    /**
     * Set at the start of each open, used by the constructor and the listeners, and cleared by
     * release.
     */
    private static Context m_context = null;
    /**
     * The dialog currently on screen; release compares against it to tell whether a closing dialog
     * is still the current one.
     */
    private static Dialog m_dialog = null;
    private static ImageView m_btnClose = null;
    private static WebView m_webView = null;
    /**
     * Progress dialog shown on the first page start and hidden when a page finishes, on a load
     * error other than host lookup, on an SSL error, or on release.
     */
    private static LoadingDialog loading = null;

    public static final int WALLETRES_SUCCESS = 0;
    public static final int WALLETRES_FAILURE = 1;
    public static final int WALLETRES_CANCELLED = 2;
    public static final int WALLETRES_UNKNOWN = 3;

    // Constructor

    private CustomerSupport() {
        // The constructor only creates the close button, so m_context must be assigned before each
        // new CustomerSupport(); the instance itself is discarded.
        m_btnClose = new ImageView(m_context);
        m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
    }

    /**
     * Opens the given URL as is, without adding account values or a signature.
     */
    public static void LoadWebView(Context mContext, String url) {
        // Dismissing an earlier dialog runs its release, which destroys that dialog's own web
        // view. Whether that release runs now or later, the assignments below or its identity
        // check leave the fields pointing at the new window.
        if (m_dialog != null && m_dialog.isShowing()) m_dialog.dismiss();
        m_context = mContext;
        // Run for its side effect of creating m_btnClose with the context just stored.
        new CustomerSupport();

        m_walletRes = WALLETRES_UNKNOWN;

        // Subclassed so the hardware back key, on its down event, closes the dialog through
        // returnCallBack; returning true consumes the key.
        m_webView = new WebView(mContext) {
            // Hỗ trợ nút back vật lí
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    returnCallBack();
                    return true;
                }
                return super.onKeyDown(keyCode, keyEvent);
            }
        };

        m_webView.setVerticalScrollBarEnabled(false);
        m_webView.setWebChromeClient(new JsWebChromeClient());
        m_webView.setHorizontalScrollBarEnabled(false);
        m_webView.getSettings().setJavaScriptEnabled(true);

        loading = new LoadingDialog(m_context, true, true);
        loading.setCancelable(true);
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        String accType = "", token = "", userId = "";
        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(mContext, "accType")))
            accType = FileUtils.getLastestSupport(mContext, "accType");
        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(mContext, "token")))
            token = FileUtils.getLastestSupport(mContext, "token");
        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(mContext, "userId")))
            userId = FileUtils.getLastestSupport(mContext, "userId");


        m_webView.loadUrl(url);
        m_webView.setWebViewClient(new WebViewClient() {
            // Counts page starts so the loading dialog is shown only for the first one; later
            // navigations and redirects in the same window load without it.
            int count = 0;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loading != null) {
                    loading.dismiss();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (count++ == 0) {
                    loading.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(String.valueOf(errorCode), description);
                // -2 is WebViewClient.ERROR_HOST_LOOKUP, a host that cannot be resolved, as when
                // the device is offline. Instead of the browser error page, a short local HTML
                // notice asking the user to check Wi-Fi or mobile data is shown.
                if (errorCode == -2) {
                    view.loadData("<html><body style='background: #fff;'><h1>Lỗi kết nối mạng. Vui lòng kiểm tra lại kết nối Wifi/3g</h1></body></html>",
                            "text/html; charset=UTF-8", null);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (loading != null) {
                    loading.dismiss();
                }
                super.onReceivedSslError(view, handler, error);
                // Any certificate error hides the spinner and cancels the load, so the page is not
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }
        });

        WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        // Display size in pixels. The dialog takes 95% of the width and 93% of the height; for
        // example, 1080 x 1920 gives 1026 x 1785 after truncation to int.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        RelativeLayout.LayoutParams wv_param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        m_webView.setLayoutParams(wv_param);
        m_webView.requestLayout();
        RelativeLayout relative = new RelativeLayout(m_context);
        relative.addView(m_webView);

        m_btnClose.setScaleType(ImageView.ScaleType.CENTER);
        m_btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through dismiss, so the dismiss listener still releases the web
                // view.
                m_dialog.dismiss();
            }
        });

        // The close button is a 64 by 64 pixel square pinned to the top-right corner, added after
        // the web view so it is drawn above it.
        LayoutParams p = new RelativeLayout.LayoutParams(64, 64);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        m_btnClose.setLayoutParams(p);
        relative.addView(m_btnClose);

        Dialog dialog = new Dialog(m_context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.addContentView(relative, new LayoutParams((int)(width * 0.95f), (int)(height * 0.93f)));
        // Registered before show, so closing the dialog by any route, whether the back key, the
        // close button or cancel, destroys this window's web view.
        releaseOnDismiss(dialog);
        dialog.show();

        // Stored only after show; release matches against this reference.
        m_dialog = dialog;
    }

    /**
     * Called by the back key; dismissing the current dialog triggers release through its dismiss
     * listener.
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

    /** When the dialog closes, release runs for it and the web view it shows now. */
    private static void releaseOnDismiss(Dialog dialog) {
        // Captured now, because m_webView may already point to a newer window by the time this
        // dialog closes.
        final WebView webView = m_webView;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                release(d, webView);
            }
        });
    }

    /**
     * Always destroys the given web view. The static fields are cleared only if the closing dialog
     * is still the current one, so closing an older dialog after a newer one has opened leaves the
     * newer window intact.
     */
    private static void release(DialogInterface dialog, WebView webView) {
        webView.destroy();
        if (m_dialog == dialog) {
            if (loading != null) {
                loading.dismiss();
            }
            m_dialog = null;
            m_webView = null;
            m_btnClose = null;
            m_context = null;
            loading = null;
        }
    }

    /**
     * Normalizes the five inputs, opens the window and loads the support page with a signed query
     * built from saved account values and these inputs.
     */
    public static void show(Context mContext, String roleName, String level, String guild, String content, String serverId) {

        // Empty values and the literal text "null" in any letter case become empty strings; for
        // example, level "NULL" turns into "", so the query never carries the word null.
        if (TextUtils.isEmpty(roleName) || roleName.equalsIgnoreCase("null")) roleName = "";
        if (TextUtils.isEmpty(level) || level.equalsIgnoreCase("null")) level = ""; 
        if (TextUtils.isEmpty(guild) || guild.equalsIgnoreCase("null")) guild = "";
        if (TextUtils.isEmpty(content) || content.equalsIgnoreCase("null")) content = "";
        if (TextUtils.isEmpty(serverId) || serverId.equalsIgnoreCase("null")) serverId = "";
        
        if (m_dialog != null && m_dialog.isShowing()) m_dialog.dismiss();
        m_context = mContext;
        new CustomerSupport();

        // 0 = Thành công , 1 = Thất bại , 2 = bấm đóng popup mới kill được ,
        // 3 = Trạng thái chưa xác định
        m_walletRes = WALLETRES_UNKNOWN;

        m_webView = new WebView(mContext) {
            // Hỗ trợ nút back vật lí
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    returnCallBack();
                    return true;
                }
                return super.onKeyDown(keyCode, keyEvent);
            }
        };

        m_webView.setVerticalScrollBarEnabled(false);
        m_webView.setWebChromeClient(new JsWebChromeClient());
        m_webView.setHorizontalScrollBarEnabled(false);
        m_webView.getSettings().setJavaScriptEnabled(true);

        loading = new LoadingDialog(m_context, true, true);
        loading.setCancelable(true);
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Each value stays empty when FileUtils has nothing saved for its key; getLastestSupport
        // is called twice per key.
        String accType = "", token = "", userId = "";
        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(mContext, "accType")))
            accType = FileUtils.getLastestSupport(mContext, "accType");
        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(mContext, "token")))
            token = FileUtils.getLastestSupport(mContext, "token");
        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(mContext, "userId")))
            userId = FileUtils.getLastestSupport(mContext, "userId");
        String url = "";
        // Seconds since the epoch as text, so 12345678 ms becomes "12345"; the same string is both
        // signed and sent as ts.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // The signature covers userId, accType and timestamp in this order, and the URL below
        // carries the same three values unchanged.
        String sig = NativeSigner.buildSignature(new String[] { userId, accType, timestamp });
        // Only rolename, guild and content go through Uri.encode; deviceId carries Build.MODEL and
        // gameID comes from Constants.GAMEID.
        url = Constants.getURL(mContext) + "/?do=Cskh.show&token=" + token + "&accType=" + accType + "&userId=" + userId + "&os=android&packageName=" + m_context.getApplicationContext().getPackageName() + "&deviceId=" + android.os.Build.MODEL +  "&rolename=" + Uri.encode(roleName) + "&level=" + level + "&guild=" + Uri.encode(guild) + "&content=" + Uri.encode(content) + "&serverid=" + serverId + "&sig=" + sig + "&ts=" + timestamp + "&gameID=" + Constants.GAMEID(mContext);
        m_webView.loadUrl(url);
        m_webView.setWebViewClient(new WebViewClient() {
            int count = 0;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loading != null) {
                    loading.dismiss();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (count++ == 0) {
                    loading.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(String.valueOf(errorCode), description);
                if (errorCode == -2) {
                    view.loadData("<html><body style='background: #fff;'><h1>Lỗi kết nối mạng. Vui lòng kiểm tra lại kết nối Wifi/3g</h1></body></html>",
                            "text/html; charset=UTF-8", null);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (loading != null) {
                    loading.dismiss();
                }
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        RelativeLayout.LayoutParams wv_param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        m_webView.setLayoutParams(wv_param);
        m_webView.requestLayout();
        RelativeLayout relative = new RelativeLayout(m_context);
        relative.addView(m_webView);

        m_btnClose.setScaleType(ImageView.ScaleType.CENTER);
        m_btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
            }
        });

        LayoutParams p = new RelativeLayout.LayoutParams(64, 64);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        m_btnClose.setLayoutParams(p);
        relative.addView(m_btnClose);

        Dialog dialog = new Dialog(m_context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.addContentView(relative, new LayoutParams((int)(width * 0.95f), (int)(height * 0.93f)));
        // The listener overload of show replaces this listener when a completion callback is
        // wanted.
        releaseOnDismiss(dialog);
        dialog.show();

        m_dialog = dialog;
    }

    /**
     * The same window; the listener is told when it closes.
     */
    public static void show(Context mContext, String roleName, String level, String guild, String content, String serverId, final IFWebviewListener listener) {
        // Opens the window first so that m_dialog and m_webView refer to the new one before they
        // are read below.
        show(mContext, roleName, level, guild, content, serverId);
        final WebView webView = m_webView;
        // This replaces the listener set by releaseOnDismiss, so it must still call release
        // itself; onComplete runs only after release has finished.
        m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                release(dialog, webView);
                listener.onComplete();
            }
        });
    }
}
