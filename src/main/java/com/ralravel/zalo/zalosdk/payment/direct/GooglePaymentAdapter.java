/*
 * Drives a Google Play billing purchase as a two-page payment flow. initPage sets page 1, so the
 * first task created is an order-creation task. setUpGooglePayment starts billing; on success it
 * queries the inventory, consumes any pending purchase of the SKU, then fetches SKU prices on a
 * background thread and launches the purchase flow. A successful purchase switches to page 2,
 * whose task backs up the receipt locally and verifies it, while a SubmitPaymentCompleteTask is
 * sent in parallel. Every failure path shows an alert or reports a FAIL wrapper to the payment
 * listener.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.common.TransactionGoogle;
import com.ralravel.zalo.zalosdk.common.TransactionGoogleDataSource;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.googlebilling.IabHelper;
import com.ralravel.zalo.zalosdk.googlebilling.IabResult;
import com.ralravel.zalo.zalosdk.googlebilling.Inventory;
import com.ralravel.zalo.zalosdk.googlebilling.Purchase;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONException;
import org.json.JSONObject;

class GooglePaymentAdapter extends CommonPaymentAdapter {
	static final String TAG = "GooglePaymentAdapter";
	/**
	 * priceDev, purchase and result are static, so they are shared by all instances and keep the
	 * values of the latest flow.
	 */
	protected static String priceDev;
	final int channel = StringResource.getChannel("GOOGLE_WALLET");
	/**
	 * Request code passed to the billing library's purchase flow.
	 */
	static final int RC_REQUEST = 40001;

	/**
	 * pageId chooses the task in getPaymentTask: 1 creates the order, 2 verifies the purchase, and
	 * anything else yields no task.
	 */
	private int pageId;
	String zacTranxID;
	private String receipt;
	String payload;
	private String sig;
	protected static Purchase purchase;
	protected static IabResult result;
	private String amount;
	private String curency;
	private String price;
	private String mes = null;

	public GooglePaymentAdapter(PaymentChannelActivity activity, Bundle savedInstanceState) {
		super(activity, savedInstanceState);

	}

	/**
	 * On a successful setup, queryInventory(true) continues to the SKU lookup and purchase. A
	 * setup result failure shows its message, and an exception during setup shows a fixed default
	 * message.
	 */
	protected void setUpGooglePayment(String key) {

		IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					queryInventory(true);

				} else {
					setUpFailedNotification(result);
				}
			}
		};

		try {
			ZaloPaymentService.Instance.setupGoogleBilling(this.owner, key, setupListener);
		} catch (Exception e) {
			setUpFailedNotification(null);
		}
	}

	private void setUpFailedNotification(final IabResult result) {

		// A null result, coming from the exception path, falls back to a fixed message.
		String _mess = null;
		if (result != null) {
			_mess = result.getMessage();
		} else {
			_mess = "Có lỗi xảy ra, vui lòng thử lại sau";

		}
		// After the user presses OK, a FAIL result with amount 0 is reported and the activity is
		// closed.
		Utils.showAlertDialog(owner, _mess, new PaymentAlertDialog.OnOkListener() {
			@Override
			public void onOK() {
				ZaloPaymentWraper payment = new ZaloPaymentWraper(ZaloPaymentResultCode.ZAC_RESULTCODE_FAIL, ZaloPaymentStatus.ZAC_TRANXSTATUS_FAIL, 0, info.appTranxID, channel, result, purchase);
				ZaloPaymentService.Instance.getPaymentListner().onComplete(payment);
				owner.finish();
			}
		});

	}

	/**
	 * The developer payload is JSON holding zacTranxId, the micros amount, currency and display
	 * price. It is kept in payload and later given to the verify task as developerPayload. Any
	 * exception here is swallowed without a callback.
	 */
	protected void launchPurchaseFlow() {
		try {

			IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult res, Purchase info) {

					// The outcome is stored in the static fields so later failure reports include
					// this result and purchase.
					result = res;
					purchase = info;

					// On failure the listener gets FAIL, the processing dialog is hidden and the
					// activity is backed out of.
					if (res.isFailure()) {
						ZaloPaymentWraper payment = new ZaloPaymentWraper(ZaloPaymentResultCode.ZAC_RESULTCODE_FAIL, ZaloPaymentStatus.ZAC_TRANXSTATUS_FAIL, 0, GooglePaymentAdapter.this.info.appTranxID, channel, res, purchase);
						ZaloPaymentService.Instance.getPaymentListner().onComplete(payment);
						processingDlg.hideView();
						owner.onBackPressed();
					} else if (res.isSuccess()) {
						receipt = info.getOriginalJson();
						sig = info.getSignature();
						JSONObject jArr = new JSONObject();
						try {
							jArr.put("Price", price);
							jArr.put("PriceAmountMicros", amount);
							jArr.put("PriceCurrencyCode", curency);
							jArr.put("ItemType", info.getItemType());
							jArr.put("OrderId", info.getOrderId());
							jArr.put("Sku", info.getSku());
							jArr.put("PurchaseTime", info.getPurchaseTime());
							// Purchase states 0, 1 and 2 are written as text. Any other value
							// leaves PurchaseState out of the JSON.
							switch (info.getPurchaseState()) {
								case 0:
									jArr.put("PurchaseState", "purchased");
									break;
								case 1:
									jArr.put("PurchaseState", "canceled");
									break;
								case 2:
									jArr.put("PurchaseState", "refunded");
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Moving to page 2 makes onPaymentStart build the verify task. The
						// purchase details also go to the server separately as extra data of
						// SubmitPaymentCompleteTask.
						pageId = 2;
						onPaymentStart();
						SubmitPaymentCompleteTask paymentComplete = new SubmitPaymentCompleteTask(channel, jArr.toString());
						new PaymentHttpRequest().execute(paymentComplete);

					}
				}
			};
			JSONObject json = new JSONObject();
			json.put("zacTranxId", zacTranxID);
			json.put("amount", amount);
			json.put("curency", curency);
			json.put("orgAmount", price);

			payload = json.toString();

			ZaloPaymentService.Instance.launchPurchaseFlow(this.owner, info.skuID, info.payType, RC_REQUEST, purchaseFinishedListener, payload);

		} catch (Exception e) {

		}
	}

	/**
	 * An existing purchase of the SKU is consumed before a new purchase, and the consume outcome
	 * is only logged. Either way, the SKU details are fetched only when isSetUpGoogle is true.
	 */
	protected void queryInventory(final boolean isSetUpGoogle) {

		ZaloPaymentService.Instance.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

				Purchase purchase = inventory.getPurchase(info.skuID);
				if (purchase != null) {

					// consume a pending purchase of this item before buying it again
					ZaloPaymentService.Instance.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
						@Override
						public void onConsumeFinished(Purchase purchase, IabResult result) {

							if (result.isSuccess()) {
								Log.d("onConsumeFinished: ", "success");

							} else {
								Log.d("onConsumeFinished: ", "failed");
							}

							if (isSetUpGoogle)
								getGoogleSkuDetail();

						}
					});
				} else {
					if (isSetUpGoogle)
						getGoogleSkuDetail();
				}
			}
		});

	}

	private void getGoogleSkuDetail() {

		// The price lookup and the following purchase launch run on a new thread. Only the alert
		// is posted back to the UI thread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				// priceDev is expected to be JSON with price_amount_micros, price_currency_code
				// and price. An empty answer or unparsable JSON sets an error message instead of
				// launching.
				priceDev = ZaloPaymentService.Instance.getPricesDev(info.skuID, info.payType);

				if (TextUtils.isEmpty(priceDev)) {

					mes = "Không lấy được thông tin của [ " + info.skuID + "]";
				} else {
					try {
						final JSONObject json = new JSONObject(priceDev);

						amount = json.optString("price_amount_micros", "");
						curency = json.optString("price_currency_code", "");
						price = json.optString("price", "");

						launchPurchaseFlow();

					} catch (JSONException e1) {
						mes = "Thiết bị không hỗ trợ";
					}

				}

				// mes is set only on the two failure paths, so a non-null value means the purchase
				// was not launched. The listener is told FAIL after the alert is dismissed.
				if (mes != null) {
					owner.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							Utils.showAlertDialog(owner, mes, new PaymentAlertDialog.OnOkListener() {
								@Override
								public void onOK() {
									ZaloPaymentWraper payment = new ZaloPaymentWraper(ZaloPaymentResultCode.ZAC_RESULTCODE_FAIL, ZaloPaymentStatus.ZAC_TRANXSTATUS_FAIL, 0, info.appTranxID, channel, result, purchase);
									ZaloPaymentService.Instance.getPaymentListner().onComplete(payment);
									owner.finish();

								}
							});

						}
					});
				}

			}
		});

		thread.start();

	}

	@Override
	protected void initPage(Bundle savedInstanceState) {
		// Starting on page 1 makes the first task the Google order-creation task.
		pageId = 1;
		onPaymentStart();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_gg;
	}

	@Override
	protected PaymentTask getPaymentTask() {
		PaymentTask currTask = null;

		if (pageId == 1) {
			SubmitGoogleCreateOrderTask task = new SubmitGoogleCreateOrderTask();
			task.info = this.info;
			task.owner = this;
			currTask = task;
		} else if (pageId == 2) {
			// The receipt, signature, payload, OAuth code, SDK version and current time are saved
			// locally before verification starts.
			backUpTransactionGoogle();
			VerifyGooglePaymentTask task = new VerifyGooglePaymentTask();
			task.receipt = this.receipt;
			task.sig = this.sig;
			task.zacTranxID = this.zacTranxID;
			task.developerPayload = payload;
			task.owner = this;
			task.googleDataSource = new TransactionGoogleDataSource(owner);
			currTask = task;
		} else {
			currTask = null;
		}

		return currTask;
	}

	@Override
	public String getPageString() {
		return null;
	}

	private void backUpTransactionGoogle() {
		TransactionGoogle transaction = new TransactionGoogle(zacTranxID, ZaloSDK.Instance.getOAuthCode(), receipt, payload, sig, ZaloSDK.Instance.getVersion(), String.valueOf(System.currentTimeMillis()));
		new TransactionGoogleDataSource(owner).addTransactionGoogle(transaction);
	}

}
