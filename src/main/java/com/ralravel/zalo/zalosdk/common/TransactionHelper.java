package com.ralravel.zalo.zalosdk.common;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloTransactionListener1;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.List;

/**
 * The pending transactions that status polls left behind: how many there are, and one round of
 * checking each against its status URL again.
 */
public class TransactionHelper {
	private final Context context;

	public TransactionHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public int getUncompletedTransactionNumber() {
		TransactionDataSource dataSource = new TransactionDataSource(context);
		dataSource.open();
		try {
			return dataSource.getListTransaction().size();
		} finally {
			dataSource.close();
		}
	}

	/**
	 * Asks each stored transaction's status once. A paid (1) or failed (below 0) one gets its status
	 * and amount and leaves the store; an unanswered or pending one stays. The listener hears the
	 * checked list on the UI thread, with done when none is left pending.
	 */
	public void doProcessTransaction(final ZaloTransactionListener1 listener) {
		new AsyncTask<Void, Void, List<Transaction>>() {
			boolean done = true;

			@Override
			protected List<Transaction> doInBackground(Void... params) {
				TransactionDataSource dataSource = new TransactionDataSource(context);
				dataSource.open();
				try {
					List<Transaction> list = dataSource.getListTransaction();
					for (Transaction t : list) {
						JSONObject result = null;
						try {
							HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, URLDecoder.decode(t.statusUrl, "utf-8"));
							request.addParams("zacTranxID", t.zacTranxID);
							request.addParams("UDID", t.UDID);
							request.addParams("from", t.from);
							request.addParams("version", ZaloSDK.Instance.getVersion());
							String deviceId = ZaloSDK.Instance.getDeviceId();
							if (!TextUtils.isEmpty(deviceId))
								request.addParams("zdId", deviceId);
							result = request.getJSON();
						} catch (Exception e) {
							Log.e(e);
						}
						if (result != null && result.optInt("e", -1) >= 0 && result.optInt("status") != 0) {
							t.status = result.optInt("status");
							if (result.has("amount"))
								t.amount = result.optLong("amount");
							dataSource.deleteTransaction(t.appTranxID);
						} else {
							done = false;
						}
					}
					return list;
				} finally {
					dataSource.close();
				}
			}

			@Override
			protected void onPostExecute(List<Transaction> list) {
				listener.onComplete(list, done);
			}
		}.execute();
	}
}
