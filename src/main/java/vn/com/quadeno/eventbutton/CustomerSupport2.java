/*
 * Shows a support web page in a near-full-screen dialog over the game, with a close button in the
 * top-right corner. show stores the context in static fields and builds a WebView whose URL
 * carries saved account values and the caller's role data. It then wraps that WebView and the
 * close button in a dialog. All state is static, so only one dialog is tracked at a time and a
 * newer show overwrites it. Closing by the button or the back key dismisses the dialog and makes
 * the passed buttons visible again; the dismiss listener then destroys the WebView and clears the
 * statics.
 */
package vn.com.quadeno.eventbutton;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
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

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.quadeno.mb.sdk.R;

import java.util.List;

public class CustomerSupport2 {

    /**
     * Result codes for m_walletRes. Each show resets it to WALLETRES_UNKNOWN, and returnCallBack
     * switches on it.
     */
    public static final int WALLETRES_SUCCESS = 0;
    public static final int WALLETRES_FAILURE = 1;
    public static final int WALLETRES_CANCELLED = 2;
    public static final int WALLETRES_UNKNOWN = 3;


    /**
     * State of the dialog currently shown; the dismiss listener sets these to null once that same
     * dialog closes.
     */
    private static int m_walletRes;
    private static WebView m_webView = null;

    private static Context m_context = null;
    private static Dialog m_dialog = null;
    private static ImageView m_btnClose = null;
    private static LoadingDialog loading = null;

    /**
     * Reached only through show, which must set m_context first, because the close image is
     * created with that context.
     */
    private CustomerSupport2() {
        m_btnClose = new ImageView(m_context);
        m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
    }

    /**
     * The back-key path ends here. It closes as the close button does, which shows the buttons again.
     */
    private static void returnCallBack() {
        m_btnClose.performClick();
        switch (m_walletRes) {
            case WALLETRES_SUCCESS:
                break;
            case WALLETRES_FAILURE:
                break;
            case WALLETRES_CANCELLED:
                break;
            case WALLETRES_UNKNOWN:
                break;
        }

    }

    public static void show(final Context ctx, String roleName, String level, String guild, String content, String serverId,
                            final List<ImageButton> listbutton) {
        m_context = ctx;
        // The instance is discarded; constructing it only replaces m_btnClose with a fresh image
        // view.
        new CustomerSupport2();
        m_walletRes = WALLETRES_UNKNOWN;
        // Create WebView;
        m_webView = new WebView(ctx) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back is consumed on ACTION_DOWN, so the page never steps back through its
                // history. Every other key keeps the normal WebView behaviour.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    returnCallBack();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        };
        m_webView.setVerticalScrollBarEnabled(false);
        m_webView.setWebChromeClient(new JsWebChromeClient());
        m_webView.setHorizontalScrollBarEnabled(false);
        m_webView.getSettings().setJavaScriptEnabled(true);

        // Cancelable, so the user can dismiss the spinner; onPageStarted shows it only for the
        // first page.
        loading = new LoadingDialog(m_context, true, true);
        loading.setCancelable(true);
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Values saved earlier under these keys go into the query string as read, without
        // percent-encoding.
        String accType = FileUtils.getLastestSupport(m_context, "accType");
        String token = FileUtils.getLastestSupport(m_context, "token");
        String objId = FileUtils.getLastestSupport(m_context, "userId");
        String url = Constants.getURL(m_context)
                + "/?do=Cskh.show";
        url += "&token=" + token;
        url += "&accType=" + accType;
        url += "&userId=" + objId;
        url += "&os=android";
        url += "&packageName=" + m_context.getApplicationContext().getPackageName();
        url += "&deviceId=" + Build.MODEL;
        // Caller fields are percent-encoded, so a roleName of "A B&C" becomes A%20B%26C and cannot
        // split into extra parameters.
        url += "&rolename=" + Uri.encode(roleName);
        url += "&level=" + Uri.encode(level);
        url += "&guild=" + Uri.encode(guild);
        url += "&content=" + Uri.encode(content);
        url += "&serverid=" + Uri.encode(serverId);

        m_webView.loadUrl(url);
        m_webView.setWebViewClient(new WebViewClient() {

            // Counts page starts for this WebView, so the spinner appears on the first start only
            // and not on redirects or later links.
            int count = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link loading inside this WebView instead of passing
                // it to another app.
                return false;
            }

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
                // For error code -2 the page is replaced with a local message from
                // mto_network_error. The spinner is not closed here, because loading that
                // replacement ends in onPageFinished, which dismisses it. For other codes the
                // spinner is closed directly.
                if (errorCode == -2) {
                    String text = "<html><body style='background: #fff;'><h1>"
                            + view.getContext().getString(R.string.mto_network_error)
                            + "</h1></body></html>";
                    view.loadData(text, "text/html; charset=UTF-8", null);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the spinner is closed and the load is cancelled, so the
                // page stays unloaded.
                if (loading != null) {
                    loading.dismiss();
                }
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

        });

        // Build UI
        final WindowManager wmgr = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        // The dialog size comes from display pixels at 95% of the width and 93% of the height,
        // truncated by the int cast; a 1080x1920 screen gives 1026x1785.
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
                m_dialog.dismiss();
                // Every passed button is set to full opacity and made visible. listbutton must be
                // non-null, or size() throws.
                for (int i = 0; i < listbutton.size(); i++) {
                    listbutton.get(i).setAlpha(1f);
                    listbutton.get(i).setVisibility(View.VISIBLE);
                }
            }
        });
        // The button is a 64x64 pixel box pinned to the top-right. It is added after the WebView,
        // so the RelativeLayout draws it on top.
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
        // The listener destroys its own captured WebView, even if a later show has already
        // replaced m_webView.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                webView.destroy();
                // Statics are cleared only while d is still the current dialog, so dismissing an
                // older dialog leaves a newer one's state intact.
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
