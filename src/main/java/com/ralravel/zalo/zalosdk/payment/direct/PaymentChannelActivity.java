/*
 * Runs the payment channel screen. On create it loads the app's display name and icon and reloads
 * the XML string resources. It then builds a payment adapter, either from the launch intent's
 * extras or, when a callback URI starts the activity, from a credit card intent restored by
 * transaction ID. The adapter holds the channel-specific behavior, and the activity routes back
 * presses, activity results, permission results and saved state to it by adapter subtype. For ATM
 * cards it can switch to a full-screen WebView, inject the card fields into the page, and start a
 * status check when the page reaches the callback URL.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravel.zalo.devicetrackingsdk.ZPermissionManager;
import com.ralravel.zalo.devicetrackingsdk.eventbus.UncaughtExceptionMessage;
import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKApplication;
import com.ralravel.zalo.zalosdk.payment.widget.AbstractView;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The fields below are filled by initAdapter or initCreditCardAdapter, and both run from onCreate
 * or onNewIntent before any handler reads them.
 */
public class PaymentChannelActivity extends BaseActivity {

    /**
     * Request code that onRequestPermissionsResult matches to start or disable the adapter's
     * camera.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 100;
    /**
     * Request code for the READ_PHONE_STATE request made in onCreate; its result is only logged.
     */
    public static final int REQUEST_CODE_READ_PHONE_STATE = 99;
    /**
     * Current channel adapter. It is replaced on each onNewIntent, and most handlers branch on its
     * concrete subtype.
     */
    CommonPaymentAdapter adapter;
    /**
     * Set true in onPause and false in onResume just before super.onResume.
     */
    boolean isInBackGround;

    private String appName;
    private Drawable appIcon;
    /**
     * Defaults to -1 when the launching intent has no minAmount extra; maxAmount below follows the
     * same rule.
     */
    int minAmount;
    int maxAmount;
    /**
     * Defaults to 1. When it equals 1, or forceOffForm is set, a back press ends the activity and
     * reports cancel instead of returning to another channel.
     */
    int channelVisible;
    ZaloPaymentOption paymentOption;
    boolean forceOffForm;
    boolean isFirstRun = true;

    String screenSize;

    String smsServicePhones;

    /**
     * Uses the name and logo stored in the "zacPref" preferences and in the private file
     * appLogo.png, and falls back to the package's own label and icon when either is missing.
     */
    private void getInfo() {
        SharedPreferences pref = getSharedPreferences("zacPref", 0);
        appName = pref.getString("appName", "");
        InputStream logoStream = null;
        try {
            logoStream = openFileInput("appLogo.png");
            Bitmap icon = BitmapFactory.decodeStream(logoStream);
            // DENSITY_NONE keeps the logo at its pixel size with no density scaling. If decoding
            // yields null, this call throws into the empty catch, appIcon stays null, and the
            // package icon is used below.
            icon.setDensity(Bitmap.DENSITY_NONE);
            appIcon = new BitmapDrawable(icon);
        } catch (Exception e) {
        } finally {
            if (logoStream != null) {
                try {
                    logoStream.close();
                } catch (IOException e) {
                }
            }
        }

        PackageManager manager = getApplicationContext().getPackageManager();
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(getPackageName(), 0);
            // getString defaults to "", so an absent preference also reaches this fallback.
            if (TextUtils.isEmpty(appName))
                appName = (String) appInfo.loadLabel(getPackageManager());
            if (appIcon == null)
                appIcon = appInfo.loadIcon(getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * Reads the payment settings from getIntent(), not from newIntent. onNewIntent therefore calls
     * setIntent with the merged intent before calling this method.
     */
    private void initAdapter(Intent newIntent, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            forceOffForm = intent.getBooleanExtra("forceOffForm", false);
            paymentOption = ZaloPaymentOption.fromJSONString(intent.getStringExtra("paymentOption"));
            channelVisible = intent.getIntExtra("channelVisible", 1);
            smsServicePhones = intent.getStringExtra("smsServicePhones");

            minAmount = intent.getIntExtra("minAmount", -1);
            maxAmount = intent.getIntExtra("maxAmount", -1);
        }

        screenSize = DeviceHelper.getScreenSize(this);
        // The adapter is built after all the fields above are set, so it can read them through
        // this activity.
        adapter = PaymentAdapterFactory.produce(this, savedInstanceState);


        // A credit card adapter starts its payment flow at once through its handler: with no delay
        // from API 11 upward, and after 200 ms below that.
        if (adapter != null && adapter instanceof CreditcardPaymentAdapter) {
            int apiLevel = android.os.Build.VERSION.SDK_INT;
            long delayTime = 0;
            if (apiLevel < 11)
                delayTime = 200;

            adapter.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.onPaymentStart();
                }
            }, delayTime);
        }
    }

    /**
     * Handles a callback URI. The transactionID query parameter looks up a saved credit card
     * intent, and its extras rebuild the same fields initAdapter reads. With no saved intent the
     * activity finishes.
     */
    private void initCreditCardAdapter(Uri uri, Intent intent, Bundle savedInstanceState) {
        String transactionId = uri.getQueryParameter("transactionID");
        Intent creditCardIntent = CreditcardPaymentAdapter.restoreIntent(getApplicationContext(), transactionId);
        if (creditCardIntent != null) {
            // Copied into this activity's own intent so that later getIntent() readers, such as
            // initLayoutFullWeb and mergeIntent, see the restored payInfo and credit channel.
            getIntent().putExtra("payInfo", creditCardIntent.getStringExtra("payInfo"));
            getIntent().putExtra("channel", R.id.zalosdk_credit_ctl);

            forceOffForm = creditCardIntent.getBooleanExtra("forceOffForm", false);
            paymentOption = ZaloPaymentOption.fromJSONString(creditCardIntent.getStringExtra("paymentOption"));
            channelVisible = creditCardIntent.getIntExtra("channelVisible", 1);
            smsServicePhones = creditCardIntent.getStringExtra("smsServicePhones");

            minAmount = creditCardIntent.getIntExtra("minAmount", -1);
            maxAmount = creditCardIntent.getIntExtra("maxAmount", -1);

            screenSize = DeviceHelper.getScreenSize(this);
            adapter = PaymentAdapterFactory.produce(this, savedInstanceState);

            // The URI host picks the outcome. "payment-cancel" goes through the normal back
            // handling. "payment-complete" fetches the status once and drops the stored
            // transaction so it is not handled twice. Any other host finishes.
            if (uri.getHost().equals("payment-cancel")) {
                onBackPressed();
            } else if (uri.getHost().equals("payment-complete") && adapter instanceof CreditcardPaymentAdapter) {
                if (((CreditcardPaymentAdapter) adapter).isTransactionExist(transactionId)) {
                    ((CreditcardPaymentAdapter) adapter).getStatus();
                    ((CreditcardPaymentAdapter) adapter).removeTransaction(transactionId);
                } else {
                    finish();
                }
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * Must run after setContentView for the full-web layout, because every lookup here targets
     * views of that layout. Exit closes the activity, and the back arrow hands control to the
     * adapter.
     */
    private void initLayoutFullWeb() {
        findViewById(R.id.channel_back).setVisibility(View.VISIBLE);
        findViewById(R.id.zalosdk_exit_ctl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.channel_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                adapter.onBackCtl();
            }
        });
        Drawable appIcon = getAppIcon();
        if (appIcon != null) {
            Bitmap iconBmp = Utils.getRoundedCornerBitmap(Utils.drawableToBitmap(appIcon));
            ImageView img = (ImageView) findViewById(R.id.app_avatar);
            if (img != null && iconBmp != null)
                img.setImageBitmap(iconBmp);
        }
        String appName = getAppName();
        if (appName.length() > 0)
            Utils.setTextViewContent(PaymentChannelActivity.this, R.id.zalosdk_bill_info_ctl, appName);

        TextView tv_Payment_method_name = (TextView) findViewById(R.id.payment_method_name);
        // Style value 1 is Typeface.BOLD.
        tv_Payment_method_name.setTypeface(null, 1);
        // The bank name comes from static state on the ATM adapter class, so it reflects whichever
        // bank that class last recorded.
        if (ATMBankCardInfoPaymentAdapter.bankInfo != null) {
            if (ATMBankCardInfoPaymentAdapter.bankInfo.nameDisplay != null) {
                tv_Payment_method_name.setText(ATMBankCardInfoPaymentAdapter.bankInfo.nameDisplay);
            }
        }
        try {
            Intent info = getIntent();
            if (info.hasExtra("payInfo")) {
                ZaloPaymentInfo paymentInfo = ZaloPaymentInfo.parse(info.getStringExtra("payInfo"));
                if (findViewById(R.id.payment_method_amount) != null) {
                    // An amount of zero or less hides the amount view instead of showing a zero
                    // price.
                    if (paymentInfo.amount > 0)
                        Utils.setTextViewContent(PaymentChannelActivity.this, R.id.payment_method_amount, Utils.longToStringNoDecimal(paymentInfo.amount) + " VN\u0110");
                    else
                        findViewById(R.id.payment_method_amount).setVisibility(View.GONE);
                }

                Utils.setTextViewContent(PaymentChannelActivity.this, R.id.item_name, paymentInfo.displayName);

                // Texts longer than 50 characters are cut to 47 plus "...", so the result is
                // exactly 50. A 60-character text shows characters 0 to 46 followed by the
                // ellipsis. An empty text hides the divider instead.
                if (paymentInfo.displayInfo.length() > 50) {
                    Utils.setTextViewContent(PaymentChannelActivity.this,
                            R.id.payment_method_description,
                            paymentInfo.displayInfo.substring(0, 47) + "...");
                } else if (paymentInfo.displayInfo.length() > 0)
                    Utils.setTextViewContent(PaymentChannelActivity.this, R.id.payment_method_description, paymentInfo.displayInfo);
                else {
                    View divider_payment_method = findViewById(R.id.divider_payment_description);
                    if (divider_payment_method != null)
                        divider_payment_method.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the payment extras of the current intent onto src, so a new intent keeps the original
     * payment setup. These values overwrite any same-named extras already in src, and the entries
     * of info are applied last, so they win over both.
     */
    private Intent mergeIntent(Intent src, Map<String, String> info) {
        String payInfo = getIntent().getStringExtra("payInfo");
        // With no channel extra, the default is the zingcard channel id.
        int channel = getIntent().getIntExtra("channel", R.id.zalosdk_zingcard_ctl);
        int minAmount = getIntent().getIntExtra("minAmount", -1);
        int maxAmount = getIntent().getIntExtra("maxAmount", -1);
        int channelVisible = getIntent().getIntExtra("channelVisible", 1);
        String paymentType = getIntent().getStringExtra("paymentMethodType");
        boolean forceOffForm = getIntent().getBooleanExtra("forceOffForm", false);
        String smsServicePhones = getIntent().getStringExtra("smsServicePhones");

        src.putExtra("payInfo", payInfo);
        src.putExtra("channel", channel);
        src.putExtra("minAmount", minAmount);
        src.putExtra("maxAmount", maxAmount);
        src.putExtra("channelVisible", channelVisible);
        src.putExtra("paymentMethodType", paymentType);
        src.putExtra("forceOffForm", forceOffForm);
        src.putExtra("smsServicePhones", smsServicePhones);

        if (info != null) {
            for (String key : info.keySet()) {
                src.putExtra(key, info.get(key));
            }
        }
        return src;
    }

    /**
     * Acts only for the ATM adapter. It reads the transaction data that the ATM flow stored in
     * "zacPref" and starts a single status-check task for it.
     */
    private void notifyPaySuccess() {
        Log.i("shareerror", "PaymentChannelActivity.java notifyPaySuccess 000000");

        if (adapter instanceof ATMBankCardInfoPaymentAdapter) {
            Log.i("shareerror", "PaymentChannelActivity.java notifyPaySuccess");
            SharedPreferences sharedPref = getSharedPreferences("zacPref", 0);
            String zacTranxID = sharedPref.getString("zacTranxID", "");
            Log.i("shareerror", "zacTranxID : " + zacTranxID);
            String from = sharedPref.getString("receiptMac", "");
            Log.i("shareerror", "receiptMac : " + from);
            String payUrl = sharedPref.getString("payUrl", "");

            String statusUrl = sharedPref.getString("statusUrl", "");
            Log.i("shareerror", "payUrl : " + payUrl);
            Log.i("shareerror", "statusUrl : " + statusUrl);

            String _from = sharedPref.getString("from", "");
            Log.i("shareerror", "from : " + _from);

            ATMBankCardInfoPaymentAdapter paymentAdapter = (ATMBankCardInfoPaymentAdapter) adapter;

            // The static mapZacxId records transaction IDs already checked. When the WebView
            // callback URL loads more than once, only the first load starts a status task.
            if (!ATMBankCardInfoPaymentAdapter.mapZacxId.containsKey(zacTranxID)) {
                ATMBankCardInfoPaymentAdapter.mapZacxId.put(zacTranxID, 3);

                // The dialog is shown on the UI thread because this method can be reached from
                // WebView callbacks. The isShow check keeps a second copy from being stacked.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!ATMBankCardInfoPaymentAdapter.processingDlg.isShow)
                            ATMBankCardInfoPaymentAdapter.processingDlg.showView(PaymentProcessingDialog.Status.PROCESSING);
                    }
                });
                paymentAdapter.savePaymentInfo();

                GetStatusTask task = new GetStatusTask();
                task.owner = paymentAdapter;
                task.from = _from;

                task.statusUrl = statusUrl;
                task.zacTranxID = zacTranxID;
                task.channel = StringResource.getChannel("ATM");
                // The amount is stored as a string under the key "intputMoney", spelled as it is
                // here, and parsed to a long. The default "0" gives an amount of 0 when the key is
                // absent.
                task.amount = Long.parseLong(getSharedPreferences("zacPref", 0).getString("intputMoney", "0"));
                paymentAdapter.executePaymentTask(task);
            }
        }
    }

    /**
     * Clears the card container. A missing container is skipped, and any other exception is only
     * logged.
     */
    public void removeMyView() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.zalosdk_sml_card_container);
            if (layout != null) {
                layout.removeAllViews();
            }
            Log.i("shareerror", "removeMyView 111");
        } catch (Exception e) {
            Log.i("shareerror", "removeMyView error 1111111111111111");
            e.printStackTrace();
        }
    }

    /**
     * Adds the view with fixed 800 by 400 pixel parameters. If the container is absent the
     * resulting exception is caught and logged, so nothing is added.
     */
    public void addMyView(View inputView) {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.zalosdk_sml_card_container);
            layout.addView(inputView, new ViewGroup.LayoutParams(800, 400));
            Log.i("shareerror", "addMyView 111");
        } catch (Exception e) {
            Log.i("shareerror", "addMyView error 0000000000000");
            e.printStackTrace();
        }

    }

    /**
     * Same as addMyView, but targets the relative-layout form container.
     */
    public void addMyView2(View inputView) {
        try {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.normal_form_container);
            layout.addView(inputView, new ViewGroup.LayoutParams(800, 400));
            Log.i("shareerror", "addMyView 111");
        } catch (Exception e) {
            Log.i("shareerror", "addMyView error 0000000000000");
            e.printStackTrace();
        }

    }

    /**
     * Builds a JavaScript argument. Null becomes the literal null, an all-digit string is emitted
     * bare as a number (for example "12" gives 12), and anything else is JSON-quoted (for example
     * "1a" gives "1a" with quotes).
     */
    private static String jsNumericArg(String value) {
        if (value == null)
            return "null";
        return value.matches("\\d+") ? value : JSONObject.quote(value);
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isForceOffForm() {
        return forceOffForm;
    }

    BroadcastReceiver receiver;
    String cardHolderName;
    String cardNumber;
    String cardMonth;
    String cardYear;
    boolean isStaticSMS;

    /**
     * Collects the card fields for the adapter's page from the XML parser's parameter list,
     * publishes them with the bank code in GlobalData, then replaces the content view with a
     * WebView that loads url. The onPageFinished handler reads the card fields again later, so
     * they must stay set while the page loads.
     */
    public void showFullWebViewATM(String url) {
        try {
            for (JSONObject getParams : CommonXMLParser.getInstance(this, adapter.getPageString())
                    .getFactory().getParamValue(adapter)) {
                // Only entries with a "param" key and a non-empty "value" are used. The field kept
                // depends on which card key the entry carries, and the last matching entry for
                // each key wins.
                if (getParams.has("param")) {
                    String param = "";

                    if (!TextUtils.isEmpty(getParams.getString("value"))) {
                        param = getParams.getString("value");

                        if (getParams.has("cardMonth")) {
                            param = getParams.getString("cardMonth");
                            cardMonth = param;
                        } else if (getParams.has("cardYear")) {
                            param = getParams.getString("cardYear");
                            cardYear = param;
                        } else if (getParams.has("cardHolderName")) {
                            param = getParams.getString("cardHolderName");
                            cardHolderName = param;
                        } else if (getParams.has("cardNumber")) {
                            param = getParams.getString("cardNumber");
                            cardNumber = param;
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("shareerror", " cardHolderName set: " + !TextUtils.isEmpty(cardHolderName));

        //Start full web view
        SharedPreferences sharedPref = getSharedPreferences("zacPref", 0);
        String bankCode = sharedPref.getString("bankCode", "");

        GlobalData.cardName = cardHolderName;
        GlobalData.cardNumber = cardNumber;
        GlobalData.cardMonth = cardMonth;
        GlobalData.cardYear = cardYear;
        GlobalData.bankCode = bankCode;

        Log.i("debuglog", " webview ******* GlobalData.bankCode: " + GlobalData.bankCode
        );
        // setContentView discards the previous channel layout, so any views the adapter held from
        // it are no longer on screen.
        setContentView(R.layout.zalosdk_sml_full_web);
        initLayoutFullWeb();

        WebView webView = (WebView) findViewById(R.id.webView);

        // Config
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UtilLoading.dismissProgressDialog();
                Log.i("FP", " : " + url);
                String js = CommonXMLParser.getInstanceJavascript().loadJs(
                        "znp_script_web_view.js");


                SharedPreferences sharedPref = getSharedPreferences("zacPref", 0);
                String bankCode = sharedPref.getString("bankCode", "");
                int atmFlag = sharedPref.getInt("atmFlag", 1);

                // String values are escaped as JS string literals, month and year as numeric literals, before injection
                String fakeCall = js + " znp_init_atm( "
                        + JSONObject.quote(bankCode)
                        + "," + JSONObject.quote(String.valueOf(cardHolderName))
                        + "," + JSONObject.quote(String.valueOf(cardNumber))
                        + "," + jsNumericArg(cardMonth)
                        + "," + jsNumericArg(cardYear)
                        + "," + atmFlag + " );";
                fakeCall += "};";
                Log.i("shareerror", " bankCode: " + bankCode
                        + " atmFlag: " + atmFlag);
                Log.i("shareerror", "js webview atm inject");

                view.loadUrl(fakeCall);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("SP", " : " + url);
                UtilLoading.showProgressDialog();
                if (url.contains("http://znp.atm.cancel.com")) {
                    Log.i("shareerror", "cancel from webview 00000");
                    adapter.onBackCtl();
                    view.stopLoading();
                } else if (url.indexOf("zaloapp.com/atm-callback") > 0) {
                    Log.i("shareerror", "cancel from webview 1111111");
                    notifyPaySuccess();
                    view.stopLoading();
                }
            }

            // Returning the default result lets the WebView load each navigation itself, so
            // onPageStarted sees every URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1234 ends the SMS flow, but only for an SMS adapter whose message could be
        // sent. Results for other adapters are ignored.
        if (requestCode == 1234) {
            if (adapter instanceof SMSAdapter && !((SMSAdapter) adapter).isCannotSentSMS) {
                // Dynamic SMS payments save the transaction so its status can be looked up later.
                // Static SMS payments skip this step.
                if (!isStaticSMS)
                    ZaloPaymentService.Instance.saveSMSTransaction(getApplicationContext(), adapter.info.appTranxID, ((SMSAdapter) adapter).zacTranxID, ((SMSAdapter) adapter).from, ((SMSAdapter) adapter).statusUrl);

                GlobalData.isChooseAnotherChanelClicked = false;
                SharedPreferences sharedPref = getSharedPreferences("zacPref", 0);
                SharedPreferences.Editor edit = sharedPref.edit();
                // commit writes the value synchronously, before finish runs.
                edit.putInt("zalosdk_last_success_channel", 160);
                edit.commit();
                ZaloPaymentService.Instance.getPaymentListner().onSMSCallBack(adapter.info.appTranxID);
                Toast(StringResource.getString("zalosdk_sms_callback"), Toast.LENGTH_LONG);
                finish();
            }
        } else if (requestCode == 40001) {
            if (!ZaloPaymentService.Instance.handleActivityResult(requestCode, resultCode,
                    data))
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handle system button back
     */
    @Override
    public void onBackPressed() {
        // The checks run in order, and the first match wins. An open ATM popup absorbs the press.
        // OTP screens either close or step back. A visible back arrow steps back through the
        // adapter. Otherwise, a single visible channel or forceOffForm closes with a cancel
        // callback, and the listed adapters step back. super.onBackPressed is never called, so
        // only these branches close the activity.
        try {
            if (adapter instanceof ATMBankCardInfoPaymentAdapter) {
                ATMBankCardInfoPaymentAdapter atmAdapter = (ATMBankCardInfoPaymentAdapter) adapter;
                if (atmAdapter.isPopUpShow) {
                    return;
                }
            }

            if ((adapter instanceof SmlCardPaymentAdapter) && adapter.isSmlOTP
                    || (adapter instanceof AtmCardOtpPaymentAdapter)) {
                // For example, with channelVisible 1, pressing back on an OTP screen finishes the
                // activity and notifies the listener's onCancel. Any exception from the listener
                // is ignored.
                if (forceOffForm || channelVisible == 1) {
                    finish();
                    try {
                        ZaloPaymentService.Instance.getPaymentListner().onCancel();
                    } catch (Exception e) {

                    }
                } else {
                    adapter.onBackCtl();
                }
                return;
            }
            if (findViewById(R.id.channel_back) != null && findViewById(R.id.channel_back).isShown()) {
                adapter.onBackCtl();
            } else {
                if (forceOffForm || channelVisible == 1) {
                    finish();
                    try {
                        ZaloPaymentService.Instance.getPaymentListner().onCancel();
                    } catch (Exception e) {

                    }
                    return;
                }

                if (adapter instanceof ZingCardPaymentAdapter
                        || adapter instanceof MobileCardPaymentAdapter
                        || adapter instanceof MergeCardAdapter
                        || adapter instanceof RedeemCodeAdapter
                        || adapter instanceof SMSAdapter
                        || adapter instanceof ZingCoinAdapter
                        || adapter instanceof ATMBankCardInfoPaymentAdapter
                        || adapter instanceof GooglePaymentAdapter
                        || adapter instanceof CreditcardPaymentAdapter) {
                    adapter.onBackCtl();
                }

            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content view is set, so it precedes getInfo
        // and adapter creation.
        Log.i("debuglog", "PaymentChannelActivity.java === onCreate()");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(Utils.getScreenOrientation(getWindowManager()));
        if (ZaloSDKApplication.isConfigFullScreen())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Loads the app name and icon before the adapter is created, so getAppName and getAppIcon
        // return values when screens are built.
        getInfo();

        try {
            CommonXMLParser.getInstance(this, "").loadStringFromXml();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A data URI means a payment page redirected back to this activity, so the adapter is
        // rebuilt from the stored credit card transaction instead of from intent extras.
        if (uri != null) {
            Log.d("URI callback", uri.toString());
            initCreditCardAdapter(uri, null, savedInstanceState);
        } else {
            initAdapter(null, savedInstanceState);
        }

        // On Android M and higher, READ_PHONE_STATE is requested at run time. Denial is only
        // logged, and the flow continues.
        if (ZPermissionManager.isAndroidMOrHigher()) {
            boolean isPermissionGranted = ZPermissionManager.isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE);
            if (!isPermissionGranted) {
                ZPermissionManager.requestPermission(this, Manifest.permission.READ_PHONE_STATE, REQUEST_CODE_READ_PHONE_STATE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("debuglog", "PaymentChannelActivity.java ===== onDestroy");
        super.onDestroy();
        // Google payment resources are released only when the activity is really finishing, not
        // when it is destroyed for a configuration change.
        if (isFinishing()) {
            try {
                ZaloPaymentService.Instance.destroyGooglePaymentResource();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The event bus delivers this on the main thread while the activity is registered, between
     * onStart and onStop. It shows a fixed error alert whose OK button closes the activity, and it
     * skips the alert when the activity is already finishing.
     */
    public void onEventMainThread(UncaughtExceptionMessage msg) {
        try {
            if (isFinishing())
                return;

            Utils.showAlertDialog(this, "Có lỗi xảy ra, vui lòng thử lại sau", new PaymentAlertDialog.OnOkListener() {

                @Override
                public void onOK() {
                    finish();
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must happen before initAdapter, which reads the settings through getIntent().
        // The merged extras also stand in for the saved-instance bundle given to the adapter
        // factory.
        Intent mixxedIntent = mergeIntent(intent, null);
        setIntent(mixxedIntent);
        initAdapter(intent, mixxedIntent.getExtras());
    }

    @Override
    protected void onPause() {
        Log.i("debuglog", "PaymentChannelActivity.java === onPause()");
        isInBackGround = true;
        super.onPause();
        // Zero animation resources turn off the transition animation when leaving this activity.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_READ_PHONE_STATE: {
                // An empty grantResults array, as when the request is cancelled, is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("android6", "READ_PHONE_STATE permission is granted.");
                } else {
                    Log.i("android6", "READ_PHONE_STATE permission is denied.");
                }
                break;
            }
            case REQUEST_CODE_CAMERA_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("android6", "CAMERA permission is granted.");
                    // Each branch checks one adapter type, so at most one adapter's camera is
                    // started here.
                    if (adapter instanceof ATMBankCardInfoPaymentAdapter) {
                        ((ATMBankCardInfoPaymentAdapter) adapter).startATMCamera();
                    }
                    if (adapter instanceof MobileCardPaymentAdapter) {
                        ((MobileCardPaymentAdapter) adapter).startCamera();
                    }
                    if (adapter instanceof ZingCardPaymentAdapter) {
                        ((ZingCardPaymentAdapter) adapter).startCamera();
                    }
                } else {
                    Log.i("android6", "CAMERA permission is denied.");
                    if (adapter instanceof ATMBankCardInfoPaymentAdapter) {
                        ((ATMBankCardInfoPaymentAdapter) adapter).disableCamera();
                    }
                    if (adapter instanceof MobileCardPaymentAdapter) {
                        ((MobileCardPaymentAdapter) adapter).disableCamera();
                    }
                    if (adapter instanceof ZingCardPaymentAdapter) {
                        ((ZingCardPaymentAdapter) adapter).disableCamera();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The adapter restores its state before super restores the view hierarchy. A null adapter
        // skips this step.
        if (adapter != null)
            adapter.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Log.i("debuglog", "PaymentChannelActivity.java === onResume()");
        try {
            // String resources are reloaded on every resume, not only on create.
            CommonXMLParser.getInstance(this,"").loadStringFromXml();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Intent intent = getIntent();
            // A filePath extra points to a captured card photo, which is uploaded with accType,
            // default 0, for parsing. Once the callback has deleted the file, a later resume with
            // the same intent finds no file and skips the upload.
            String filePath = intent.getStringExtra("filePath");
            int accType = intent.getIntExtra("accType", 0);
            if (!TextUtils.isEmpty(filePath)) {
                final File f = new File(filePath);
                if (f.exists()) {
                    String URL = StringResource.getURL("ZaloParseCardInfo");
                    SubmitPhotoTask.SubmitPhotoCallBack callback = new SubmitPhotoTask.SubmitPhotoCallBack() {

                        @Override
                        public void onPhotoSubmitListener(JSONObject data) {
                            try {
                                f.delete();
                                // A null result means parsing failed. For an ATM adapter, the user
                                // is then sent to manual bank selection.
                                if (data == null) {
                                    if (adapter instanceof ATMBankCardInfoPaymentAdapter)
                                        ((ATMBankCardInfoPaymentAdapter) adapter).showBankSelectorPopup();
                                } else {
                                    GlobalData.parseCardInfo = data.toString();
                                    JSONObject data_ = data.getJSONObject("data");
                                    String serial = data_.optString("pCardSerialNo").trim();
                                    String code = data_.optString("pCardCode").trim();
                                    String cardNumber = data_.optString("pCardNo").trim();

                                    // Card-code adapters fill the code and serial fields, while
                                    // the ATM adapter fills the card number. Each filled field
                                    // also gets the highlighted border, and empty parsed values
                                    // leave their fields untouched.
                                    if (adapter instanceof MobileCardPaymentAdapter
                                            || adapter instanceof ZingCardPaymentAdapter
                                            || adapter instanceof MergeCardAdapter) {
                                        if (!TextUtils.isEmpty(code)) {
                                            AbstractView.setBackgroundResource(findViewById(R.id.cardCode), R.drawable.zalosdk_border18);
                                            ((EditText) findViewById(R.id.cardCode)).setText(code);
                                        }
                                        if (!TextUtils.isEmpty(serial)) {
                                            AbstractView.setBackgroundResource(findViewById(R.id.cardSerialNo), R.drawable.zalosdk_border18);
                                            ((EditText) findViewById(R.id.cardSerialNo)).setText(serial);
                                        }
                                    } else if (adapter instanceof ATMBankCardInfoPaymentAdapter) {
                                        if (!TextUtils.isEmpty(cardNumber)) {
                                            AbstractView.setBackgroundResource(findViewById(R.id.cardNumber), R.drawable.zalosdk_border18);
                                            ((EditText) findViewById(R.id.cardNumber)).setText(cardNumber);
                                        } else
                                            ((ATMBankCardInfoPaymentAdapter) adapter).showBankSelectorPopup();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    SubmitPhotoTask task = new SubmitPhotoTask(PaymentChannelActivity.this, filePath, accType, URL, callback);
                    task.execute();
                }
            }
        } catch (Exception ex) {
        }

        // The flag is cleared before super.onResume, so the activity counts as foreground from
        // this point.
        isInBackGround = false;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The adapter writes its state into outState before super saves the view hierarchy.
        if (adapter != null)
            adapter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Registration here pairs with unregistering in onStop, so exception messages are only
        // handled while the activity is visible.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
