/*
 * Runs payment requests and tracks pending SMS payments through one shared instance. pay checks
 * the request, shows a progress dialog while GetPaymentInfoTask loads, then opens the payment
 * gateway screen. saveSMSTransaction stores SMS transactions in a database and in a staging list.
 * getSucessSMSTransaction loads them and hands off to a background thread, whose Timer posts the
 * pending IDs to the status URL, reports success, failure or expiry to the SMS listener on the
 * main thread, and deletes finished rows. cancelTimer ends each polling round, clears both lists
 * and posts the timeout message, while Google billing calls are forwarded to one lazily created
 * GooglePaymentServices.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.common.DimensionHelper;
import com.ralravel.zalo.zalosdk.common.TransactionGoogle;
import com.ralravel.zalo.zalosdk.common.TransactionGoogleDataSource;
import com.ralravel.zalo.zalosdk.common.TransactionHelper;
import com.ralravel.zalo.zalosdk.common.TransactionSMS;
import com.ralravel.zalo.zalosdk.common.TransactionSMSDataSource;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.googlebilling.IabHelper;
import com.ralravel.zalo.zalosdk.googlebilling.Purchase;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that one handleMessage serves both the polling thread's handler
 * and the main-looper handler created in cancelTimer.
 */
public class ZaloPaymentService implements Handler.Callback {

    /**
     * Read at the moment a result is about to be delivered; when it is null, successful SMS
     * results are kept in the database instead of being reported.
     */
    private ZaloSMSPaymentListener smsPaymentListener;
    private ZaloTransactionListener transactionListener;
    private ZaloPaymentListener paymentListener;
    private GooglePaymentServices googlePaymentServices;

    /**
     * The only instance, since the constructor is private.
     */
    public static final ZaloPaymentService Instance = new ZaloPaymentService();

    final String TAG = "ZaloPaymentService";
    private static final int ACT_SMS = 0x00004000;
    private static final int ACT_SMS_TIME_OUT = 0x00004001;
    /**
     * Transactions being polled; getSucessSMSTransaction and each Timer tick fill it, and
     * cancelTimer empties it.
     */
    List<TransactionSMS> listTranxID;
    /**
     * Newly saved transactions waiting to be merged into listTranxID at the start of the next
     * tick, so saving does not touch the list a poll may be iterating.
     */
    List<TransactionSMS> tempTranxID;
    private TransactionSMSDataSource smsDataSource;
    /**
     * Wall-clock deadline in milliseconds for the current polling round, set by scheduleTimer.
     */
    private long smsTimeOut;
    /**
     * True while a polling round is active; it stops getSucessSMSTransaction from starting a
     * second round until cancelTimer or an early return resets it.
     */
    private boolean isRunningGetSuccessSMS = false;
    Timer timer;

    /**
     * The background "check-sms" thread and its handler are built on demand by sendMessage;
     * cancelTimer quits the thread and nulls it, which makes sendMessage build a new one next
     * time.
     */
    Handler handler;
    HandlerThread thread;
    private SharedPreferences sp;

    /**
     * Each constant's string equals its constant name, so toString and equalsName work with
     * exactly those names.
     */
    public enum PaymentMethodType {
        ZING_CARD("ZING_CARD"),
        TELCO("TELCO"),
        TELCO_MOBI("TELCO_MOBI"),
        TELCO_VIETTEL("TELCO_VIETTEL"),
        TELCO_VINAPHONE("TELCO_VINAPHONE"),
        ATM("ATM"),
        SMS("SMS"),
        ZING_XU("ZING_XU"),
        GOOGLE_WALLET("GOOGLE_WALLET"),
        GIFT_CODE("GIFT_CODE"),
        MERGE_CARD("MERGE_CARD"),
        CREDIT_CARD("CREDIT_CARD");

        private final String name;

        private PaymentMethodType(String s) {
            name = s;
        }

        /**
         * Null-safe and case-sensitive, so "ATM" matches ATM but "atm" does not.
         */
        public boolean equalsName(String otherName) {
            return (otherName == null) ? false : name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }

        /**
         * Returns a new mutable list in declaration order; pay uses it when only one method type
         * is given.
         */
        public static List<PaymentMethodType> all() {
            List<PaymentMethodType> pmtypes = new ArrayList<PaymentMethodType>();
            for (PaymentMethodType type : values()) {
                pmtypes.add(type);
            }

            return pmtypes;
        }
    }

    private ZaloPaymentService(){
        isRunningGetSuccessSMS = false;
    }

    /**
     * Linear search by zacTranxID that returns the first match, or null when none matches.
     */
    private TransactionSMS getTransactionSMS(List<TransactionSMS> list, String zacTranxID) {
        TransactionSMS retValue = null;
        for (TransactionSMS tran : list) {
            if (tran.zacTranxID.equals(zacTranxID)) {
                retValue = tran;
                break;
            }
        }
        return retValue;
    }

    /**
     * Queries the status URL for the given transactions and handles the reported results.
     *
     * @param list
     * @throws org.json.JSONException
     */
    private void getSMSStatus(List<TransactionSMS> list, String zacTranxIDs, String statusURL) throws JSONException {
        // statusURL arrives URL-encoded and is decoded as UTF-8 before the request is built.
        StringBuilder builder = new StringBuilder(256);
        try {
            builder.append(URLDecoder.decode(statusURL, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Submit: " + builder.toString());

        HttpClientRequest connManager = new HttpClientRequest(
                HttpClientRequest.Type.POST, builder.toString());
        connManager.addParams("zacTranxID", zacTranxIDs);
        // All IDs go in one POST, already comma-joined by the caller, and the first transaction's
        // from value stands for the whole batch.
        connManager.addParams("from", list.get(0).from);
        connManager.addParams("version", ZaloSDK.Instance.getVersion());
        // getText performs the request on the calling thread, here the Timer thread; a body that
        // is not a JSON array throws JSONException, which the Timer task turns into cancelTimer.
        JSONArray jsonArray = new JSONArray(connManager.getText());

        if (jsonArray != null) {

            Log.d(TAG, "Result: " + jsonArray.toString());

            int len = jsonArray.length();

            for (int i = 0; i < len; i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                // Status 1 means paid and a negative status means failed; any other value leaves
                // the transaction in the list for the next tick. The response key is "zacTranxId".
                int status = jObject.getInt("status");
                TransactionSMS tran = getTransactionSMS(list,
                        jObject.getString("zacTranxId"));

                if (status == 1) {
                    long amount = jObject.optLong("amount");
                    // da tra thanh cong
                    // remove transaction

                    Log.d(TAG,
                            "removeSucessTransaction LIST "
                                    + tran.zacTranxID);
                    list.remove(tran);
                    // With a listener, the row is deleted and success is reported. Without one,
                    // the row is kept and marked status 1 with its amount, so
                    // removeSucessTransaction reports it when a listener is next given to
                    // getSucessSMSTransaction.
                    if (smsPaymentListener != null) {
                        int row = smsDataSource.deleteTransaction(tran.appTranxID);
                        Log.d(TAG,
                                "removeSucessTransaction DB: "
                                        + tran.zacTranxID + " " + row
                                        + " row");
                        ZaloPaymentWraper wraper = new ZaloPaymentWraper(ZaloPaymentResultCode.ZAC_RESULTCODE_SUCCESS, ZaloPaymentStatus.ZAC_TRANXSTATUS_SUCCESS, amount, tran.appTranxID, 160, null, null);
                        // bao ra listenner
                        callBackToMainThread(wraper);
                    } else {
                        // update DB neu listenner == null()
                        tran.status = 1;
                        tran.amount = amount;
                        smsDataSource.updateTransactionSMS(tran);
                        Log.d(TAG,
                                "updateTransactionSMS DB: " + tran.zacTranxID);
                    }

                } else if (status < 0) {
                    // that bai
                    // bai thi bao cho nguoi dung biet
                    Log.d(TAG,
                            "removeFailTransaction LIST " + tran.zacTranxID);
                    list.remove(tran);
                    if (smsPaymentListener != null) {
                        ZaloPaymentWraper wraper = new ZaloPaymentWraper(ZaloPaymentResultCode.ZAC_RESULTCODE_FAIL, ZaloPaymentStatus.ZAC_TRANXSTATUS_FAIL, 0, tran.appTranxID, 160, null, null);
                        callBackToMainThread(wraper);
                    }
                    // Failed rows are deleted whether or not a listener heard about them, so an
                    // unheard failure is never reported later.
                    int row = smsDataSource.deleteTransaction(tran.appTranxID);
                    Log.d(TAG,
                            "removeFailTransaction DB: " + tran.zacTranxID + " "
                                    + row + " row");
                }

            }

        }

    }

    /**
     * Runs on the check-sms thread when ACT_SMS arrives. It replaces any existing timer and starts
     * one that ticks at once and then every 5000 ms against a 10-second deadline: ticks near 0 s
     * and 5 s poll, and the first tick after the deadline cancels instead.
     */
    private void scheduleTimer() {
        // With nothing pending no round is needed, but cancelTimer still resets the running flag
        // and posts the timeout message.
        if (listTranxID.isEmpty() && tempTranxID.isEmpty()) {
            cancelTimer();
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // timeout of 10 seconds
            smsTimeOut = System.currentTimeMillis() + 10000;
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {

                    // The deadline is checked before polling, so no request starts after it.
                    if (smsTimeOut < System.currentTimeMillis()) {
                        cancelTimer();
                        return;
                    }

                    // Any exception from a poll, whether network or JSON, ends the round through
                    // cancelTimer rather than escaping the TimerTask.
                    try {
                        getSMSStatus();
                    } catch (JSONException e) {
                        cancelTimer();
                    } catch (Exception e) {
                        cancelTimer();
                    }
                }
            }, 0, 5000);
        }

    }

    /**
     * Ends a round from whichever thread calls it: it resets the running flag, posts
     * ACT_SMS_TIME_OUT to the main looper so the timeout callback runs there, stops the timer,
     * quits the check-sms thread and empties both lists. Synchronized on the instance, like
     * saveSMSTransaction and getSucessSMSTransaction.
     */
    private synchronized void cancelTimer(){
        isRunningGetSuccessSMS = false;
        Handler temphandler = new Handler(Looper.getMainLooper(), this);
        Message msg2 = new Message();
        msg2.what = ACT_SMS_TIME_OUT;
        temphandler.sendMessage(msg2);
        Log.d(TAG,"TIMER WAS CANCELLED");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if(thread != null){
            thread.quit();
            thread = null;
        }
        // Only the in-memory copies are dropped; pending rows stay in the database, and the next
        // getSucessSMSTransaction reloads them.
        if (this.tempTranxID != null && !this.tempTranxID.isEmpty()) {
            this.tempTranxID.clear();
        }
        if (this.listTranxID != null && !this.listTranxID.isEmpty()) {
            this.listTranxID.clear();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ACT_SMS:
                scheduleTimer();
                return true;
            case ACT_SMS_TIME_OUT:
                if (smsPaymentListener != null) {
                    smsPaymentListener.onSMSTransactionTimeOut();
                }
                return true;

            default:
                return false;
        }

    }

    /**
     * Duplicate test by appTranxID, used while merging staged transactions.
     */
    private boolean checkContainTransaction(List<TransactionSMS> list, TransactionSMS src) {
        boolean ret = false;
        for (TransactionSMS sms : list) {
            if (sms.appTranxID.equals(src.appTranxID)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Body of one Timer tick, overloading the batch request method.
     */
    private void getSMSStatus() throws JSONException {
        // The merge holds the instance lock because saveSMSTransaction, also synchronized, appends
        // to tempTranxID from other threads. A staged entry whose appTranxID is already polled is
        // skipped, which matters because staged rows are also in the database that
        // getSucessSMSTransaction loads.
        synchronized (this) {
            if (!tempTranxID.isEmpty()) {
                for (TransactionSMS sms : tempTranxID) {
                    if (!checkContainTransaction(listTranxID, sms)) {
                        listTranxID.add(sms);
                    }
                }
                tempTranxID.clear();
            }
        }
        if (!listTranxID.isEmpty()) {

            StringBuilder builder = new StringBuilder(256);
            for (TransactionSMS tran : listTranxID) {
                // IDs are joined with spaces, trimmed and the spaces turned into commas, so "A1 B2
                // " becomes "A1,B2".
                builder.append(tran.zacTranxID).append(" ");
            }
            String trim = builder.toString().trim();
            // replace space by ","
            String zacTranxIDs = trim.replace(" ", ",");
            // The first transaction's status URL is used for the whole batch.
            String statusURL = listTranxID.get(0).statusUrl;

            getSMSStatus(listTranxID, zacTranxIDs, statusURL);
            // Expiry is checked after the status request, so a transaction answered in the same
            // tick is reported as paid or failed, not as expired.
            removeExpiredTransaction(listTranxID);
        } else {
            //mean no item need check
            cancelTimer();

        }

    }

    public void initCookie(){

    }

    /**
     * Returns the first problem as a user-facing message, or null when every check passes. The
     * checks run in order: app user, tracking app user, login channel, then the transaction fields
     * and the items.
     */
    private String validatePaymentParams(Context context, ZaloPaymentInfo info) {
        String retVal = null;
        if (TextUtils.isEmpty(info.appUser)) {
            retVal = context
                    .getString(R.string.zalosdk_payment_missing_app_user);
            return retVal;
        } else if (TextUtils.isEmpty(ZingAnalyticsManager.getInstance().getStorage().getAppUser())) {
            retVal = context
                    .getString(R.string.zalosdk_tracking_missing_app_user);
            return retVal;
        }

        if (TextUtils.isEmpty(ZaloSDK.Instance.getLoginChannel())) {
            retVal = context
                    .getString(R.string.zalosdk_tracking_missing_login_channel);
            return retVal;
        }

        // Must be ASCII letters, digits, underscore or hyphen, 1 to 50 characters: "order-42"
        // passes and "order 42" fails on the space.
        if (!info.appTranxID.matches("[\\w-]{1,50}")) {
            retVal = "AppTranxID không hợp lệ";
            return retVal;
        }
        if (info.appTime <= 0) {
            retVal = "AppTime không hợp lệ";
            return retVal;
        }
        // Zero passes here; the item checks below then tie the amount to the item list.
        if (info.amount < 0) {
            retVal = "Amount không hợp lệ";
            return retVal;
        }
        // With items the amount must be nonzero, and without items it must be zero. For example,
        // null items with amount 0 passes, null items with amount 5000 fails, and items with
        // amount 0 fails.
        if (info.items != null) {
            if (info.amount == 0) {
                retVal = "Amount với danh sách item không hợp lệ";
                return retVal;
            }
            for (ZaloPaymentItem item : info.items) {
                // The ID pattern caps IDs at 100 characters; names must be 1 to 100 characters
                // with no line terminators.
                if (!item.itemID.matches("[\\w-\\.]{1,100}")) {
                    retVal = "ItemID không hợp lệ";
                    return retVal;
                } else if (!item.itemName.matches(".{1,100}")) {
                    retVal = "ItemName không hợp lệ";
                    return retVal;
                } else if (item.itemPrice <= 0) {
                    retVal = "ItemPrice không hợp lệ";
                    return retVal;
                } else if (item.itemQuantity <= 0) {
                    retVal = "ItemQuantity không hợp lệ";
                    return retVal;
                }
            }
        } else if (info.amount > 0) {
            retVal = "Amount với danh sách item không hợp lệ";
            return retVal;
        }

        retVal = null == retVal ? null : context.getString(0);

        return retVal;
    }

    /**
     * Convenience overload with no preferred method, which leads to a null option.
     */
    public void pay(final Activity activity, ZaloPaymentInfo info, final ZaloPaymentListener listner) {
        pay(activity, (PaymentMethodType) null, info, listner);
    }

    /**
     * A given type becomes a ZaloPaymentOption holding that type and all method types. A null type
     * passes a null option, and the gateway intent then carries no paymentOption extra.
     */
    public void pay(final Activity activity, PaymentMethodType type, ZaloPaymentInfo info, final ZaloPaymentListener listner) {
        ZaloPaymentOption option = null;
        if (type != null) {
            option = new ZaloPaymentOption(type, PaymentMethodType.all());
        }
        pay(activity, info, option, listner);
    }

    /**
     * Main entry point. The listener is stored on the singleton, read back through
     * getPaymentListner, and replaced by each later pay call.
     */
    public void pay(final Activity activity, final ZaloPaymentInfo info, final ZaloPaymentOption option, ZaloPaymentListener listenner) {
        DimensionHelper.getDensity(activity);
        sp = activity.getSharedPreferences("zacCookie", Context.MODE_PRIVATE);
        paymentListener = listenner;
        String error = validatePaymentParams(activity, info);
        // A failed check shows the message as a toast and reports onCancel without contacting the
        // server.
        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            if (paymentListener != null) {
                paymentListener.onCancel();
            }
            return;
        }

        initCookie();
        final PaymentProcessingDialog progressDialog = new PaymentProcessingDialog(
                activity, new PaymentProcessingDialog.OnCloseListener() {
            @Override
            public void onClose() {

            }
        });
        // Callbacks of the info task: onLoading shows the dialog, onSuccess closes it and opens
        // the gateway, and onError closes it on the UI thread and may show an alert.
        GetPaymentInfoTask.GetPaymentInfoListener getPaymentInfoListener = new GetPaymentInfoTask.GetPaymentInfoListener() {
            public void onSuccess() {
                closeDialog(activity, progressDialog);
                Intent intent = new Intent(activity,
                        PaymentGatewayActivity.class);
                try {
                    // If serialization throws, the intent is sent without payInfo.
                    intent.putExtra("payInfo", info.toJSONString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (option != null) {
                    intent.putExtra("paymentOption", option.toJSONString());
                }
                // CLEAR_TOP with SINGLE_TOP reuses a gateway activity already on the stack instead
                // of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }

            public void onError(final JSONObject error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog(activity, progressDialog);
                        String msg;
                        PaymentAlertDialog alertDialog = new PaymentAlertDialog(
                                activity);
                        // A null error shows a network message and errorCode -4444 shows a
                        // maintenance message; for any other code the dialog just closes with no
                        // alert.
                        if (error == null) {
                            msg = "Mạng không ổn định, vui lòng thử lại sau";
                            alertDialog.showAlert(msg);
                        } else {
                            int errorCode = error.optInt("errorCode", -1);
                            if (errorCode == -4444) {
                                msg = "Hệ thống đang bảo trì, bạn vui lòng thử lại sau";
                                alertDialog.showAlert(msg);
                            }
                        }
                    }
                });
            }

            public void onLoading() {
                showDialog(activity, progressDialog);
            }
        };

        GetPaymentInfoTask.getInstance().execute(activity.getApplicationContext(), getPaymentInfoListener);
    }

    /**
     * Shows a non-cancelable dialog only while the activity is alive; exceptions from the window
     * are ignored so the payment flow goes on.
     */
    private void showDialog(Activity activity, PaymentProcessingDialog progressDialog) {
        try {
            progressDialog.setTitle("");
            progressDialog.setCancelable(false);
            if (activity != null && !activity.isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Same guard for dismissal, which is skipped when the activity is finishing or the dialog is
     * not showing.
     */
    private void closeDialog(Activity activity, PaymentProcessingDialog progressDialog) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Stores the listener for getTransactionListener and opens the channel screen with the retry
     * layout ID as its "channel" extra.
     */
    public void processUncompletedTx(final Activity context, ZaloTransactionListener transactionListenner) {
        transactionListener = transactionListenner;
        Intent intent = new Intent(context, PaymentChannelActivity.class);
        intent.putExtra("channel", R.layout.zalosdk_retry);
        context.startActivity(intent);
    }

    /**
     * The count comes from the transactions stored through TransactionHelper.
     */
    public int getTotalUncompletedTx(Context context) {
        TransactionHelper hepler = new TransactionHelper(context);
        return hepler.getUncompletedTransactionNumber();
    }

    /**
     * Runs the info task with no listener, so no dialog or navigation follows.
     */
    static public void exeGetPaymentInfoTask(Context context) {
        GetPaymentInfoTask.getInstance().execute(context, null);
    }

    /**
     * Resubmits every stored Google purchase for verification, one task per row. Any exception is
     * logged and stops the remaining submissions.
     */
    static public void retryGoogleInAppBilling(Context context) {
        try {
            // the receipt service's address is in the downloaded config
            CommonXMLParser.getInstance(context, "").loadStringFromXml();
            TransactionGoogleDataSource datasource = new TransactionGoogleDataSource(
                    context);
            List<TransactionGoogle> listTransaction = datasource.getListTransaction();
            for (TransactionGoogle tran : listTransaction) {
                VerifyGooglePaymentTask task = new VerifyGooglePaymentTask(tran
                        .getReceipt(), tran.getSig(), tran.getZacTranxID(), tran
                        .getDeveloperPayload(), datasource, true);
                new CommonPaymentAdapter.PaymentHttpRequest().execute(task);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Delivery is posted to the main looper and the listener is read when the post runs, so a
     * listener replaced in between receives the result.
     */
    private void callBackToMainThread(final ZaloPaymentWraper paymentWraper) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (smsPaymentListener != null) {
                    smsPaymentListener.onComplete(paymentWraper);
                }
            }
        });
    }

    /**
     * Returns without saving when statusURL or from is empty. Each row expires 30 × 60 × 1000 =
     * 1,800,000 ms, 30 minutes, after saving. The entry is only staged: a running round merges it
     * on its next tick, and otherwise polling waits for getSucessSMSTransaction.
     */
    protected synchronized void saveSMSTransaction(Context context, String appID, String zacID, String from, String statusURL) {
        Log.i("ZaloPaymentService", "saveSMSTransaction : appTranxID " + appID + " zacTranxID: " + zacID);
        if (TextUtils.isEmpty(statusURL) || TextUtils.isEmpty(from) || TextUtils.isEmpty(statusURL)) {
            return;
        }
        if (smsDataSource == null) {
            smsDataSource = new TransactionSMSDataSource(context);
        }

        long expiredTime = System.currentTimeMillis() + 30 * 60 * 1000;
        TransactionSMS tranx = new TransactionSMS(appID, zacID, from, statusURL,
                expiredTime);
        smsDataSource.addTransactionSMS(tranx);
        if (tempTranxID == null) {
            tempTranxID = new ArrayList<TransactionSMS>();
        }
        tempTranxID.add(tranx);
    }

    /**
     * Starts a polling round unless one is already running. It loads every stored row into
     * listTranxID, reports those already marked paid, then sends ACT_SMS so the check-sms thread
     * starts the timer. A null listener, nothing pending, or any exception ends the call with the
     * flag reset and no round started.
     */
    public synchronized void getSucessSMSTransaction(Context context,ZaloSMSPaymentListener listner) {
        Log.d(TAG, "isRunningGetSuccessSMS: " + this.isRunningGetSuccessSMS);
        if (!this.isRunningGetSuccessSMS) {
            this.isRunningGetSuccessSMS = true;
            try {
                smsPaymentListener = listner;
                if (smsDataSource == null) {
                    smsDataSource = new TransactionSMSDataSource(context);
                }
                if (tempTranxID == null) {
                    tempTranxID = new ArrayList<TransactionSMS>();
                }
                if (listTranxID == null) {
                    listTranxID = new ArrayList<TransactionSMS>();
                }
                listTranxID.clear();
                listTranxID.addAll(smsDataSource
                        .getListTransaction());
                if (smsPaymentListener == null) {
                    this.isRunningGetSuccessSMS = false;
                    return;
                }
                if (listTranxID.isEmpty() && tempTranxID.isEmpty()) {
                    this.isRunningGetSuccessSMS = false;
                    return;
                } else {
                    // Rows stored with status 1 by an earlier poll without a listener are reported
                    // and deleted here, before polling starts.
                    removeSucessTransaction(listTranxID);
                    sendMessage(ACT_SMS);
                }
            }catch (Exception e){
                this.isRunningGetSuccessSMS = false;
                return;
            }
        }
    }

    /**
     * Reads the database on each call and returns 0 until a data source exists, that is, before
     * the first saveSMSTransaction or getSucessSMSTransaction.
     */
    public int getTotalSMSTransactionProcessing() {
        List<TransactionSMS> listTransactionSMS = null;
        if(smsDataSource != null){
            listTransactionSMS = smsDataSource
                    .getListTransaction();
        }

        int listSize = 0;
        if(listTransactionSMS != null){
            listSize = listTransactionSMS.size();
        }
        return listSize;
    }

    /**
     * Creates the billing service only once. Later calls, including their listener, are ignored
     * until destroyGooglePaymentResource clears it.
     */
    protected void setupGoogleBilling(final Activity activity, String base64PublicKey, IabHelper.OnIabSetupFinishedListener setupFinishedListener) {
        if (googlePaymentServices == null) {
            googlePaymentServices = new GooglePaymentServices();
            googlePaymentServices.setupGoogleBilling(activity, base64PublicKey, setupFinishedListener);

        }
    }

    public void destroyGooglePaymentResource() {
        if (googlePaymentServices != null) {
            googlePaymentServices.destroy();
            googlePaymentServices = null;
        }
    }

    /**
     * This and the billing methods below do nothing, or return "" or false, when billing has not
     * been set up.
     */
    protected void consumeAsync(Purchase itemInfo, IabHelper.OnConsumeFinishedListener listener) {
        if (googlePaymentServices != null) {
            googlePaymentServices.consumeAsync(itemInfo, listener);
        }
    }

    protected void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener gotInventoryListener) {
        if (googlePaymentServices != null) {
            googlePaymentServices.queryInventoryAsync(gotInventoryListener);
        }
    }

    protected String getPricesDev(String productAlias, String currencyCode) {
        if (googlePaymentServices != null)
            return googlePaymentServices.getPricesDev(productAlias, currencyCode);

        return "";
    }

    protected void launchPurchaseFlow(Activity activity, String productAlias, String itemType, int requestCode, IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener, String developerPayload) {
        if (googlePaymentServices != null) {
            googlePaymentServices.launchPurchaseFlow(activity, productAlias, itemType, requestCode, purchaseFinishedListener, developerPayload);
        }
    }

    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (googlePaymentServices != null) {
            return googlePaymentServices.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Falls back to a null-object listener so callers need no null checks.
     */
    protected ZaloPaymentListener getPaymentListner() {
        if (paymentListener == null) return new NullZaloPaymentListener();
        return paymentListener;
    }

    public ZaloTransactionListener getTransactionListener() {
        if (transactionListener == null) return new NullZaloTransactionListener();
        return transactionListener;
    }

    /**
     * Drops each transaction whose expiry has passed, reports it as an SMS timeout failure when a
     * listener is set, and deletes its row either way. Removing through the iterator keeps the
     * loop valid.
     */
    private void removeExpiredTransaction(List<TransactionSMS> list) {
        for (Iterator<TransactionSMS> iterator = list.iterator(); iterator
                .hasNext(); ) {
            TransactionSMS sms = iterator.next();
            if (sms.expiredTime <= System.currentTimeMillis()) {

                Log.d(TAG, "removeExpiredTransaction LIST "
                        + sms.zacTranxID);
                iterator.remove();
                if (smsPaymentListener != null) {
                    ZaloPaymentWraper paymentWraper = new ZaloPaymentWraper(ZaloPaymentResultCode.ZAC_RESULTCODE_SMS_TIMEOUT, ZaloPaymentStatus.ZAC_TRANXSTATUS_FAIL, 0, sms.appTranxID, 160, null, null);
                    callBackToMainThread(paymentWraper);
                }
                int row = smsDataSource.deleteTransaction(sms.appTranxID);
                Log.d(TAG, "removeExpiredTransaction DB: "
                        + sms.zacTranxID + " " + row + " row");
            }
        }
    }

    /**
     * Takes only rows with status 1 and removes them from the list. They are deleted from the
     * database and reported only when a listener is set, which holds on the call from
     * getSucessSMSTransaction because it returns earlier when the listener is null.
     */
    private void removeSucessTransaction(List<TransactionSMS> list) {
        for (Iterator<TransactionSMS> iterator = list.iterator(); iterator
                .hasNext(); ) {
            TransactionSMS sms = iterator.next();
            if (sms.status == 1) {

                Log.d(TAG, "removeSucessTransaction LIST CACHE"
                        + sms.zacTranxID);
                iterator.remove();
                if (smsPaymentListener != null) {
                    int row = smsDataSource.deleteTransaction(sms.appTranxID);
                    Log.d(TAG, "removeSucessTransaction DB CACHE: "
                            + sms.zacTranxID + " " + row + " row");
                    ZaloPaymentWraper wraper = new ZaloPaymentWraper(ZaloPaymentResultCode.ZAC_RESULTCODE_SUCCESS, ZaloPaymentStatus.ZAC_TRANXSTATUS_SUCCESS, sms.amount, sms.appTranxID, 160, null, null);

                    // bao ra listenner
                    callBackToMainThread(wraper);
                }
            }
        }
    }

    /**
     * Builds the check-sms thread and its handler when either is missing, such as after
     * cancelTimer nulls the thread, then posts the message to that thread.
     */
    private synchronized void sendMessage(int actSms) {
        if (handler == null || thread == null) {
            thread = new HandlerThread("check-sms", 5);
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
        Message msg = new Message();
        msg.what = actSms;
        handler.sendMessage(msg);

    }
}
