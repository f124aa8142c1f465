/*
 * Drives a bank-card payment step that runs inside a web page and reports back through JavaScript,
 * showing either a captcha form or an OTP form natively. initPage restores the transaction from
 * the "zacPref" preferences and takes over the WebPaymentBridge, registering this adapter as its
 * JavaScript interface. Clicks on the native forms submit a SubmitVtbCardTask for page 2 (captcha)
 * or 21 (OTP), and the page answers through onJsPaymentResult. That callback switches forms, shows
 * the server's message, or, once page 3 follows an OTP form, saves the payment and starts a
 * GetStatusTask. The static mapZacxId lets that success step run only once per transaction.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralravel.zalo.zalosdk.common.BitmapHelper;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class VtbSmlCardPaymentAdapter extends CommonPaymentAdapter {
    String zacTranxID;
    String mac;
    String statusUrl;
    String from;
    String bankCode;

    String bankName;
    /**
     * Defaults to 1 when the preference is missing.
     */
    int atmFlag;
    String otpimg;
    String otpimgsrc;

    /**
     * Set on the UI thread from each JavaScript result; volatile makes that write visible to other
     * threads that read it.
     */
    volatile int pageId;
    /**
     * Set only by showOtpPage and cleared by showCaptchaPage; a page-3 result counts as success
     * only while one of these two flags is true.
     */
    boolean isOTPPage;
    boolean isVCBOTPPage;
    /**
     * Static, so it outlives this adapter and is shared by every instance in the process. A
     * transaction id is put here with value 3 when its success step starts. A second page-3 result
     * for the same id then starts no second status task, and it no longer hides the processing
     * dialog.
     */
    static Map<String, Integer> mapZacxId = new HashMap<String, Integer>();

    WebPaymentBridge paymentBridge;

    public VtbSmlCardPaymentAdapter(PaymentChannelActivity owner, Bundle bundle) {
        super(owner, bundle);

    }

    /**
     * An empty inline image, or one that starts with the empty data URL "data:,", means the
     * captcha must be loaded from its source URL in a WebView. Otherwise the inline value is
     * decoded as base64 into the ImageView.
     */
    private void initAccPage(String optImg, String otpImgSrc) {
        if (TextUtils.isEmpty(optImg) || optImg.startsWith("data:,")) {
            onCaptchaChanged(otpImgSrc);
        } else {
            onImageViewCaptchaChanged(optImg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zalosdk_sml_card_new;
    }

    @Override
    protected PaymentTask getPaymentTask() {
        // Returns no default task; submissions are made by the click handlers in showCaptchaPage
        // and showOtpPage, which build SubmitVtbCardTask themselves.
        return null;
    }

    @Override
    public String getPageString() {
        return "zalosdk_vtb_sml_card";
    }


    @Override
    protected void initPage(Bundle savedInstanceState) {
        owner.findViewById(R.id.channel_back).setVisibility(
                owner.forceOffForm ? View.GONE : View.VISIBLE);

        SharedPreferences pref = owner.getSharedPreferences("zacPref", 0);
        this.zacTranxID = pref.getString("zacTranxID", "");
        this.mac = pref.getString("mac", "");
        this.statusUrl = pref.getString("statusUrl", "");
        this.from = pref.getString("from", "");

        this.bankCode = pref.getString("bankCode", "");
        this.bankName = pref.getString("bankName", "");
        this.atmFlag = pref.getInt("atmFlag", 1);
        this.otpimg = pref.getString("optimg", "");
        this.otpimgsrc = pref.getString("otpimgsrc", "");
        this.pageId = pref.getInt("pageId", 0);


        this.payment_method_name.setText(bankName);

        // The bridge is handed over through GlobalData so the web session started on the earlier
        // screen carries on; a new bridge is built only when none was handed over.
        paymentBridge = GlobalData.paymentBridge;

        if (paymentBridge == null) {
            paymentBridge = new WebPaymentBridge(owner.getApplicationContext());
        }

        paymentBridge.setPaymentJsInteface(this);
        paymentBridge.shouldHandle = true;

        // Clearing the global slot means the handed-over bridge is taken by only one page.
        GlobalData.paymentBridge = null;

        // When the saved step is the captcha page, that form and its image are restored at once;
        // any other pageId leaves the layout as it loads.
        if (pageId == 2) {
            showCaptchaPage();
            initAccPage(otpimg, otpimgsrc);
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCaptchaChanged(String otpimgsrc) {
        if (!TextUtils.isEmpty(otpimgsrc)) {
            StringBuilder sb = new StringBuilder();
            sb.append("<!DOCTYPE html><html><head></head>");

            // htmlEncode keeps quotes in the URL from breaking out of the src attribute of the
            // generated markup.
            sb.append("<body style='margin:0;padding:0'><img src='").append(TextUtils.htmlEncode(otpimgsrc))
                    .append("' style='margin:0;padding:0;' width='120px' alt='' /></body>");
            final android.webkit.WebView webViewImg = (android.webkit.WebView) owner
                    .findViewById(R.id.zalosdk_captchar_img_ctl);

            // Returning true consumes every touch, so the captcha image cannot be scrolled, zoomed
            // or clicked.
            webViewImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            webViewImg.setVisibility(View.VISIBLE);
            if (owner.findViewById(R.id.zalosdk_captchar_imgv) != null)
                owner.findViewById(R.id.zalosdk_captchar_imgv).setVisibility(
                        View.GONE);
            WebSettings settings = webViewImg.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setLoadsImagesAutomatically(true);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);

            webViewImg.setBackgroundColor(Color.TRANSPARENT);

            settings.setLoadWithOverviewMode(true);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webViewImg.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);


            // Using the bridge's URL as base lets a relative captcha source resolve against the
            // payment page's address.
            webViewImg.loadDataWithBaseURL(paymentBridge.getUrl(), sb.toString(), "text/html", null, null);

        }
    }

    /**
     * A null or empty value leaves the current image in place.
     */
    protected void onImageViewCaptchaChanged(String optImg) {
        if (!TextUtils.isEmpty(optImg)) {
            ImageView imageViewImg = (ImageView) owner
                    .findViewById(R.id.zalosdk_captchar_imgv);

            imageViewImg.setImageBitmap(BitmapHelper.b64ToImage(optImg));
            imageViewImg.requestLayout();
        }
    }

    // Result: pageId = 2 retry captcha
    // pageId = 21 retry OTP
    // pageId = 3 successful
    @JavascriptInterface
    public void onJsPaymentResult(final String result) {
        // JavaScript interface calls arrive off the UI thread, so the parsed result is handed to
        // runOnUiThread before any view is touched. Malformed JSON is only logged.
        try {
            final JSONObject obj = new JSONObject(result);
            Log.i(getClass().getName() + " onJsPaymentResult", obj.toString());
            // Once a result has set shouldStop, every later result is ignored.
            if (!shouldStop)
                owner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // A result without pageId is read as 1, which matches none of the
                            // branches below, so only a message, if any, is acted on.
                            pageId = obj.optInt("pageId", 1);

                            if (!(mapZacxId.containsKey(zacTranxID)))
                                processingDlg.hideView();

                            String message = obj.optString("message", "");
                            String optimg = obj.optString("otpimg", "");
                            String otpimgsrc = obj.optString("otpimgsrc", "");

                            // An empty message means a page change; a non-empty one is an error to
                            // show before any form is reset.
                            if (TextUtils.isEmpty(message)) {
                                if (pageId == 2) // retry captcha page
                                {
                                    showCaptchaPage();
                                    initAccPage(optimg, otpimgsrc);
                                } else if (pageId == 21) // retry OTP page
                                {
                                    showOtpPage();
                                } else if (pageId == 3
                                        && (isOTPPage || isVCBOTPPage)
                                        && !(mapZacxId.containsKey(zacTranxID))) // successful
                                {
                                    Log.i(getClass().getName()
                                            + " onJsPaymentResult", pageId + "");

                                    // Marking the transaction before any other work makes a
                                    // repeated page-3 callback skip this block.
                                    mapZacxId.put(zacTranxID, 3);
                                    // The processing dialog appears after a 200 ms delay, and only
                                    // if it is not already showing.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!processingDlg.isShow)
                                                processingDlg
                                                        .showView(PaymentProcessingDialog.Status.PROCESSING);
                                        }
                                    }, 200);

                                    savePaymentInfo();

                                    // Start task getting status.
                                    GetStatusTask task = new GetStatusTask();
                                    task.owner = VtbSmlCardPaymentAdapter.this;
                                    task.from = from;
                                    task.statusUrl = statusUrl;
                                    task.zacTranxID = zacTranxID;
                                    task.channel = StringResource.getChannel("ATM");
                                    // The amount comes from the "intputMoney" preference, default
                                    // "0". A non-numeric value throws here, and the exception is
                                    // caught below, so no status task starts.
                                    task.amount = Long.parseLong(owner
                                            .getSharedPreferences("zacPref", 0)
                                            .getString("intputMoney", "0"));
                                    executePaymentTask(task);
                                }
                            } else {
                                // A result carrying both a message and shouldStop=true shows this
                                // message and blocks every later result.
                                shouldStop = obj.optBoolean("shouldStop", false);
                                alertDlg.showAlert(message);
                                if (pageId == 2) {
                                    // Only this captcha error reloads the image and clears the
                                    // captcha field; other page-2 messages leave the form as it
                                    // is.
                                    if (message
                                            .contains("Mã xác thực không đúng")) {
                                        initAccPage(optimg, otpimgsrc);
                                        clearCaptchaForm();
                                    }
                                } else if (pageId == 21) {
                                    clearAllForm();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clearing the OTP flags means a page-3 result is not taken as success until the OTP form has
     * been shown again.
     */
    protected void showCaptchaPage() {
        // for check when retry
        isOTPPage = false;
        isVCBOTPPage = false;
        isSmlOTP = false;
        owner.findViewById(R.id.view_root).setVisibility(View.GONE);

        owner.findViewById(R.id.sml_vcb_login_ctl).setVisibility(View.GONE);

        owner.findViewById(R.id.sml_card_otp_ctl).setVisibility(View.VISIBLE);
        owner.findViewById(R.id.otp_container).setVisibility(View.GONE);
        owner.findViewById(R.id.otp_ok_ctl_container).setVisibility(View.GONE);

        owner.findViewById(R.id.zalosdk_sml_login_ctl_container).setVisibility(
                View.VISIBLE);

        owner.findViewById(R.id.zalosdk_sml_login_ctl).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The task is submitted only when the click leaves the toggle checked; a
                        // click that unchecks it does nothing.
                        if (isOnline()) {
                            if (( (ToggleButton) v).isChecked()) {
                                paymentBridge.shouldHandle = true;
                                SubmitVtbCardTask task = new SubmitVtbCardTask();
                                task.owner = VtbSmlCardPaymentAdapter.this;
                                task.pageId = 2;
                                processingDlg
                                        .showView(PaymentProcessingDialog.Status.OTPROCESSING);
                                executePaymentTask(task);
                            }
                        } else {

                            alertDlg.showAlert(StringResource.getString("zalosdk_no_internet"));
                        }


                    }
                });

        EditText editCapchar = (EditText) owner
                .findViewById(R.id.zalosdk_captchar_ctl);
        editCapchar
                .setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(android.widget.TextView v,
                                                  int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_GO
                                || (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                            // Pressing Go or Enter in the captcha field acts as a click on the
                            // submit toggle, so it submits only when that click checks the toggle.
                            owner.findViewById(R.id.zalosdk_sml_login_ctl)
                                    .performClick();

                            handled = true;
                        }
                        return handled;
                    }
                });

    }

    protected void showOtpPage() {
        // for check when retry
        isOTPPage = true;
        isVCBOTPPage = false;
        isSmlOTP = true;
        owner.findViewById(R.id.zalosdk_captchar_img_ctl).setVisibility(
                View.GONE);


        owner.findViewById(R.id.view_root).setVisibility(View.GONE);
        owner.findViewById(R.id.sml_vcb_login_ctl).setVisibility(View.GONE);

        owner.findViewById(R.id.sml_card_otp_ctl).setVisibility(View.VISIBLE);

        owner.findViewById(R.id.zalosdk_vcb_otp_ctl).setVisibility(View.GONE);
        owner.findViewById(R.id.otp_container).setVisibility(View.VISIBLE);
        ((EditText) owner.findViewById(R.id.zalosdk_captchar_ctl))
                .setFocusable(false);

        owner.findViewById(R.id.zalosdk_captchar_ctl).setVisibility(View.GONE);
        owner.findViewById(R.id.zalosdk_captchar_imgv).setVisibility(View.GONE);
        owner.findViewById(R.id.otp_ok_ctl_container).setVisibility(
                View.VISIBLE);

        owner.findViewById(R.id.zalosdk_sml_login_ctl_container).setVisibility(
                View.GONE);
        // Unchecking the toggle first means the next click checks it again and submits the OTP.
        if (toggleButton2 != null && toggleButton2.isShown())
            toggleButton2.setChecked(false);
        toggleButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {

                    if (((ToggleButton) v).isChecked()) {
                        // Lets the OTP step be retried after this submission.
                        allowRetry = true;
                        paymentBridge.shouldHandle = true;
                        SubmitVtbCardTask task = new SubmitVtbCardTask();
                        task.owner = VtbSmlCardPaymentAdapter.this;
                        task.pageId = 21;
                        processingDlg
                                .showView(PaymentProcessingDialog.Status.OTPROCESSING);
                        executePaymentTask(task);
                    }
                } else {
                    alertDlg
                            .showAlert(StringResource.getString("zalosdk_no_internet"));
                }
            }
        });

        // Next or Enter in the OTP field acts as a click on the OTP submit toggle.
        EditText editCapchar = (EditText) owner
                .findViewById(R.id.zalosdk_otp_ctl);
        editCapchar
                .setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(android.widget.TextView v,
                                                  int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_NEXT
                                || (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            toggleButton2.performClick();
                            handled = true;
                        }
                        return handled;
                    }
                });
    }
}
