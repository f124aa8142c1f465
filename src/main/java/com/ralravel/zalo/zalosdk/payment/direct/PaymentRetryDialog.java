/*
 * Shows a retry prompt for a payment transaction saved on the device and re-checks its status with
 * the server. On retry, the transaction whose app transaction id was set through setAppTranxId is
 * loaded from the local data source. A background task then polls the transaction's status URL
 * until the server reports a final status or the timeout passes. A processing dialog shows
 * progress, and the outcome goes back through the listener.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravel.zalo.zalosdk.common.Transaction;
import com.ralravel.zalo.zalosdk.common.TransactionDataSource;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.R;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRetryDialog extends PaymentDialog implements View.OnClickListener {

	Context context;
	TransactionDataSource dataSource;
	String appTranxId = "";
	PaymentProcessingDialog processingDlg;
	OnDialogClickListener listener = null;

	/**
	 * The context, data source, processing dialog and listener stay null here, so showAlert does
	 * nothing.
	 */
	public PaymentRetryDialog(Context context) {
		super(context);
	}

	public PaymentRetryDialog(Context context, OnDialogClickListener listener) {
		super(context);
		this.context  = context;
		dataSource = new TransactionDataSource(context);
		// Closing the processing dialog only hides its view, so it can be shown again on the next
		// retry.
		processingDlg = new PaymentProcessingDialog(context,new PaymentProcessingDialog.OnCloseListener() {
			@Override
			public void onClose() {
				processingDlg.hideView();
			}
		});
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zalosdk_activity_retry);
	    findViewById(R.id.zalosdk_retry_ctl).setOnClickListener(this);
	    findViewById(R.id.zalosdk_close_ctl).setOnClickListener(this);
	}

	@Override
	public void onClick(View action) {
		int id = action.getId();
		if (id == R.id.zalosdk_close_ctl) {
			this.hide();
			if (listener != null) {
				listener.onClose();
			}
		
		} else if (id == R.id.zalosdk_retry_ctl) {
			// The data source is opened only for this lookup; onPostExecute reopens it to delete
			// the record.
			dataSource.open();
			Transaction transaction= dataSource.getTransaction(appTranxId);
			dataSource.close();
			if (transaction != null) {
				GetStatusTask retryTask = new GetStatusTask();
				retryTask.transaction = transaction;
				retryTask.execute(new Void[] {});
			} else {
				// No stored transaction matches the current id, so no request is sent.
				Toast.makeText(context, "Dữ liệu bị lỗi, vui lòng thử lại sau", Toast.LENGTH_SHORT).show();
			}		
		}
	}
	
	class GetStatusTask extends AsyncTask<Void, Void, JSONObject> {
		public Transaction transaction;
		/**
		 * Polling budget in milliseconds, measured from the first request.
		 */
		public long timeOut = 10000;

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			JSONObject json = null;
			try {
				// The stored status URL is URL-encoded, so it is decoded as UTF-8 before use.
				HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST,URLDecoder.decode(transaction.statusUrl,"utf-8"));
				request.addParams("zacTranxID", transaction.zacTranxID);
				request.addParams("UDID", transaction.UDID);
				request.addParams("from", transaction.from);
				request.addParams("version", ZaloSDK.Instance.getVersion());
				String deviceId = ZaloSDK.Instance.getDeviceId();
				if(!TextUtils.isEmpty(deviceId)){
					request.addParams("zdId", deviceId);
				}
				// poll until the server reports a final status or the timeout passes
				long millis_server = System.currentTimeMillis();
				// Each poll is followed by a one-second sleep, so with instant replies and 10000
				// ms the loop makes at most 11 requests.
				while (System.currentTimeMillis() - millis_server <= timeOut) {
					json = request.getJSON();
					// A reply counts as final only when "e" is non-negative and "status" is
					// nonzero. Otherwise the last reply is kept, so after a timeout it may still
					// have status 0.
					if (json.getInt("e") >= 0 && json.getInt("status") != 0) {
						break;
					}
					Thread.sleep(1000);
				}
				return json;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
		
		@Override
		public void onPostExecute(JSONObject json) {
			if (json == null) {
				Toast.makeText(context,"Có lỗi xảy ra. Vui lòng thử lại sau",Toast.LENGTH_SHORT).show();
				processingDlg.closeView();
			} else {
				try {
					int status = json.getInt("status");
					transaction.status = status;
					
					if (json.has("amount"))
						transaction.amount = json.getLong("amount");
					
					// Extra fields are added to the server reply before it is handed to the
					// listener.
					json.put("resultCode", 1);
					json.put("shouldStop", true);
					json.put("channel", transaction.channel);
					json.put("appTranxID", transaction.appTranxID);

					Log.i("PaymentRetryDialog result: ", json.toString());
					
					dataSource.open();	
					processingDlg.closeView();
					
					// Status 1 is success and status 0 is still pending. Any other value is a
					// failure. Only the pending case keeps the stored record, so a later retry can
					// check it again.
					if (status == 1) {
						Log.i("debuglog","Payment success PaymentRetryDialog.java 181");
						processingDlg.showView(PaymentProcessingDialog.Status.SUCCESS);
						dataSource.deleteTransaction(transaction.appTranxID);
						listener.onRetryOk(json);
					} else if (status == 0) {
						Log.i("debuglog","payment failed PaymentRetryDialog.java 187");
						processingDlg.showUnSuccessView("Giao dịch chưa hoàn tất");
					} else {
						listener.onRetryFail(json);
						dataSource.deleteTransaction(transaction.appTranxID);
					}
					
					dataSource.close();

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context,"Có lỗi xảy ra. Vui lòng thử lại sau",Toast.LENGTH_SHORT).show();
					processingDlg.closeView();
				}
			}
		}

		@Override
		public void onPreExecute() {
			// Runs on the UI thread before polling starts.
			processingDlg.showProcessingTransactionView("Đang xử lý");
		}

	}
	
	
	/**
	 * onRetryOk and onRetryFail receive the server reply with the added fields.
	 */
	interface OnDialogClickListener {
		void onClose();
		void onRetryOk(JSONObject json);
		void onRetryFail(JSONObject json);
	}
	
	public void setAppTranxId(String appTranxId) {
		this.appTranxId = appTranxId;
	}
	

	/**
	 * Posts to the UI thread and skips showing when the activity is finishing. The message is
	 * rendered as HTML, and the dialog becomes non-cancelable, so it closes only through its
	 * buttons.
	 */
	public void showAlert(final String message) {
		if (context != null) {
			Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!activity.isFinishing()) { 
						show();
						((TextView) findViewById(R.id.zalosdk_transaction_ctl))
								.setText(Html.fromHtml(message));

						setCancelable(false);
					}
				}
			});
		}
	}

}
