package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.SharedPreferences;

import com.ralravel.zalo.zalosdk.common.TransactionGoogle;
import com.ralravel.zalo.zalosdk.common.TransactionGoogleDataSource;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task posts purchase data to server for verify
 */
public class VerifyGooglePaymentTask implements CommonPaymentAdapter.PaymentTask {
    GooglePaymentAdapter owner;

    String receipt;
    String sig;
    String zacTranxID;

    String developerPayload;
    TransactionGoogleDataSource googleDataSource;
    boolean isCallToRetry;
    int retries;

    private final String _paymentUrl = StringResource.getURL("ZaloGoogleWallet") + "/receipt";

    public VerifyGooglePaymentTask() {
        super();
    }

    public VerifyGooglePaymentTask(String receipt, String sig,
                                   String zacTranxID, String developerPayload, TransactionGoogleDataSource googleDataSource, boolean isCallToRetry) {
        super();
        this.receipt = receipt;
        this.sig = sig;
        this.zacTranxID = zacTranxID;
        this.developerPayload = developerPayload;
        this.googleDataSource = googleDataSource;
        this.isCallToRetry = isCallToRetry;
    }

    /**
     * isCallToRetry is not copied, so the copy keeps false and its result takes the full
     * verification path. A null result schedules one more copy, at most three in a row.
     */
    private void retryVerfifyGooglePayment() {
        VerifyGooglePaymentTask task = new VerifyGooglePaymentTask();
        task.receipt = this.receipt;
        task.sig = this.sig;
        task.zacTranxID = this.zacTranxID;
        task.developerPayload = this.developerPayload;
        task.owner = owner;
        task.googleDataSource = googleDataSource;
        task.retries = retries + 1;
        owner.executePaymentTask(task);
    }

    @Override
    public JSONObject execute() {
        HttpClientRequest request = new HttpClientRequest(
                HttpClientRequest.Type.POST, _paymentUrl);
        if (owner != null)
            request.addParams("appId", "" + owner.info.appID);
        request.addParams("zacTranxID", zacTranxID);
        request.addParams("code", ZaloSDK.Instance.getOAuthCode());
        request.addParams("receipt", receipt);
        request.addParams("developerPayload", developerPayload);
        request.addParams("sig", sig);
        request.addParams("version", ZaloSDK.Instance.getVersion());

        return request.getJSON();
    }

    @Override
    public void onCompleted(JSONObject result) {
        // On the retry path a non-null result only deletes the stored transaction and logs it.
        // errorCode is not checked, no status task starts, and the owner is not notified. A null
        // result falls through to the else branch, which schedules another attempt for a page's
        // task, up to three, then shows the no-internet alert; the receipt stays stored for the
        // next start, as it does for the start-up retry, which has no page.
        if (isCallToRetry && result!=null) {
            try {
                TransactionGoogle tran = googleDataSource.getTransaction(zacTranxID);

                // The stored timestamp is parsed as epoch milliseconds. A null or non-numeric
                // value throws before deleteTransaction in the log line below, so the row stays.
                Timestamp stamp = new Timestamp(Long.parseLong(tran.getTimestamp()));
                Date timegoogle = new Date(stamp.getTime());
                Log.d("Delete row: " + googleDataSource.deleteTransaction(zacTranxID) + " , result: " + result.toString()+" ,time: " + timegoogle.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {

                if (result != null) {
                    Log.i(this.getClass().getName(), result.toString());
                    try {
                        // The row is removed before errorCode is read, so it goes whether the
                        // server accepts or rejects. Delete failures are ignored.
                        googleDataSource.deleteTransaction(zacTranxID);
                    }catch (Exception e){

                    }
                    // errorCode >= 0 counts as accepted. A missing errorCode throws JSONException,
                    // which shows the no-internet dialog and finishes the activity.
                    if (result.getInt("errorCode") >= 0) {
                        SharedPreferences pref = owner.owner.getSharedPreferences(
                                "zacPref", 0);
                        GetStatusTask task = new GetStatusTask();
                        task.from = "gpch";
                        task.zacTranxID = zacTranxID;
                        task.statusUrl = pref.getString("statusUrl", "");
                        task.channel = StringResource.getChannel("GOOGLE_WALLET");
                        task.owner = owner;
                        owner.executePaymentTask(task);
                        // Query for new purchase
                        owner.queryInventory(false);
                    } else {
                        // resultMessage is the empty string when errorMsg is absent.
                        result.put("resultMessage", result.optString("errorMsg"));
                        owner.onPaymentComplete(result);
                    }
                } else if (owner != null && retries < 3)
                    retryVerfifyGooglePayment();
                else if (owner != null)
                    owner.onPaymentComplete(null);

            } catch (JSONException je) {
                GooglePaymentAdapter.processingDlg.hideView();

                Utils.showAlertDialog(
                        owner.owner,
                        StringResource.getString("zalosdk_no_internet"),
                        new PaymentAlertDialog.OnOkListener() {

                            @Override
                            public void onOK() {

                                owner.owner.finish();
                            }
                        });
            }
        }

    }
}
