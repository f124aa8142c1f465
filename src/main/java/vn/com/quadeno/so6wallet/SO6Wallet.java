/*
 * Runs an in-app purchase for a game. `show` posts a signed balance check to the wallet-balance
 * endpoint and, by the returned ErrorCode, does one of three things: asks the user to confirm and
 * then calls `pay`, calls `pay` directly, or only reports the server message. `pay` builds an
 * HMAC-signed ZPPtInfo order and hands it to ZmpService. When the purchase or SMS step completes,
 * `pay` queries the wallet-memcache endpoint for the transaction status, at most twice with a
 * 2-second pause, and maps the answer to dialogs whose OK button fires the matching listener
 * callback. Every outcome goes through the static `m_listener`, so `initialize` must run before
 * `show` or `pay`. A background thread fills the static `AdId`, which both `show` variants read,
 * with a stored fallback.
 */
package vn.com.quadeno.so6wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.MessageDialogConfirm;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.utils.AdvertisingIdClient;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONObject;

import vn.zg.py.zmpsdk.ZmpService;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.entity.ZPPtItem;
import vn.zg.py.zmpsdk.entity.ZPPtResult;
import vn.zg.py.zmpsdk.entity.google.DPayload;
import vn.zg.py.zmpsdk.listener.ZPPtListener;
import vn.zg.py.zmpsdk.utils.HMACUtil;

public class SO6Wallet {

	/**
	 * Receives the outcome of `show` and `pay`. It is set only by `initialize` and read inside
	 * callbacks without a null check, so calling `show` or `pay` before `initialize` fails once a
	 * callback fires.
	 */
	public static SO6WalletListener m_listener = null;
	/**
	 * Holds the environment flag passed to `initialize`; it stays true until `initialize` sets it.
	 */
	private static boolean m_devEnv = true;
	/**
	 * Advertising ID written by `GGAID`'s thread. It stays empty until that thread finishes, which
	 * is why readers fall back to the copy stored under "GAID".
	 */
	private static String AdId = "";
	/**
	 * Fetches the advertising ID on a new thread, so the caller returns at once. The ID goes into
	 * `AdId` and is persisted with `FileUtils.storeSes` under "GAID", so a later call can use it
	 * before a fresh lookup completes. Any exception is only printed and leaves both values
	 * unchanged.
	 */
	private static void GGAID(final Context ctx){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
					AdId = adInfo.getId();
					adInfo.isLimitAdTrackingEnabled();
					FileUtils.storeSes(ctx, AdId, "GAID");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	/**
	 * Plain holder for an order's fields. `item` has package access, while the other fields are
	 * public.
	 */
	public static class Order {
		public String appTranxID;
		public long amount;
		public long timestamp;
		public String description;
		public String embedData;
		public String paymentMac;
		ZPPtItem item;
	}

	/**
	 * Stores the listener and the environment flag in static fields, so the last call wins for
	 * every later `show` or `pay`.
	 */
	public static void initialize(SO6WalletListener listener, boolean devEnv){
		m_listener = listener;
		m_devEnv = devEnv;
	}

	/**
	 * Joins each item as id.name.price.quantity, with no separator between items. For example,
	 * items (A, B, 100, 2) and (C, D, 5, 1) give "A.B.100.2C.D.5.1". A null list gives "" and an
	 * empty list also gives "".
	 */
	private static String buildItemMac(List<ZPPtItem> items) {
		if (items != null) {
			StringBuilder sb = new StringBuilder(256);
			for (ZPPtItem item : items) {
				sb.append(item.itemID).append('.');
				sb.append(item.itemName).append('.');
				sb.append(item.itemPrice).append('.');
				sb.append(item.itemQuantity);
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Builds the MAC input as appID|appTransID|appUser|appTime|itemMac|embedData and signs it with
	 * the HMAC algorithm at index `alg` of `HMACUtil.HMACS`, keyed by `accountKey`. For example,
	 * appID 7, transID "T1", user "u", time 1000, no items and embedData "e" give
	 * "7|T1|u|1000||e". Null fields are appended as "null".
	 */
	public static String generateHMAC(ZPPtInfo appPaymentInfo, int alg, String accountKey) {
		StringBuilder sb = new StringBuilder(256);
		sb.append(appPaymentInfo.appID).append('|');
		sb.append(appPaymentInfo.appTransID).append('|');
		sb.append(appPaymentInfo.appUser).append('|');
		sb.append(appPaymentInfo.appTime).append('|');
		sb.append(buildItemMac(appPaymentInfo.items)).append('|');
		sb.append(appPaymentInfo.embedData);
		return HMACUtil.HMacHexStringEncode(HMACUtil.HMACS.get(alg), accountKey, sb.toString());
	}

	public static void pay(final Activity activity, final long amount, final String description,
			String appTransID, String skuID, final String displayName, String publicKey, final String channel, final String embedData,
			final String appUser, final String gameID, final String serverID, final String gameTransID, final String addInfo, final String private_key_all, long ZaloAppID) {
		try {
			ZPPtInfo order = new ZPPtInfo();
			// `accountID` is set only for a non-empty `appUser`, as an HMAC-MD5 of the user keyed
			// by `private_key_all`.
			if (!TextUtils.isEmpty(appUser)) {
				order.accountID = HMACUtil.HMacHexStringEncode("HmacMD5", private_key_all, appUser);
			}
			// Uses the wall-clock time in milliseconds at the moment of the call; this value is
			// also part of the MAC input.
			order.appTime = System.currentTimeMillis();
			order.appTransID = appTransID;
			order.appID = Constants.PAYMENT_APP_ID(activity);
			order.amount = amount;
			order.description = description;
			order.embedData = embedData;
			order.skuID = skuID;
			order.appUser = appUser;
			order.displayName = displayName;
			// Computed last because `generateHMAC` reads appID, appTransID, appUser, appTime,
			// items and embedData from `order`; changing any of them afterwards would leave `mac`
			// out of step with the order. Index 1 picks the algorithm from `HMACUtil.HMACS`.
			order.mac = generateHMAC(order, 1, private_key_all);

			System.out.println("SDK_Payment_Information - Payment version " + "1.4.0-IABOnly-K".toString());
			
			// Hands the order to ZmpService; the listener below receives cancel, purchase
			// completion or SMS completion.
			ZmpService.py(activity, order, new ZPPtListener() {
				
				@Override
				public void onCancel() {
					// A cancel inside the payment UI goes straight to the listener, with no status
					// query.
					m_listener.onWalletCancelled();
				}

				@Override
				public void onComplete(ZPPtResult result) {
					Log.d(Constants.VNG_LOGTAG, "IAP Complete");
					// Every path of the status handling below dismisses this dialog, including
					// every path of the single retry.
					final LoadingDialog loading = new LoadingDialog(activity, false, false);
					loading.show();
					RequestParams params = new RequestParams();
					params.put("UserID", appUser);
					params.put("TransactionID", appTransID);
					// The signature covers the same two values, in the same order, as the UserID
					// and TransactionID fields posted with it.
					params.put("Sig", NativeSigner.buildSignature(new String[]{appUser, appTransID}));
					try {
						// Waits 1.5 seconds on the calling thread before the first status query.
						// An interrupt ends the wait early and restores the thread's interrupt
						// flag.
						Thread.sleep(1500);
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
					}
					// First status query for this transaction. The response's ErrorCode decides
					// between finishing, retrying once, or reporting a failure.
					M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE(activity.getApplicationContext()),params,
							new M6_HTTPListener() {

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									loading.dismiss();
									final MessageDialog dialog = new MessageDialog(activity, false, false);
									dialog.setText(activity.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTransID));
									dialog.onOKbtnClick(new OnClickListener() {
										@Override
										public void onClick(View view) {
											m_listener.onWalletFailure();
											dialog.dismiss();
										}
									});
									dialog.show();
								}


								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									String lines = new String(responseBody);
							        try {
							        	JSONObject rspObj = new JSONObject(lines);
							        	// All three fields are parsed before the switch. A missing
							        	// or non-numeric ErrorCodeBilling therefore throws into
							        	// the catch that shows the data-error text, even when
							        	// ErrorCode is -1.
							        	final int errCode = Integer.parseInt(rspObj.getString("ErrorCode"));
						        		final String messages = rspObj.getString("Content");
						        		final int errCodeBilling = Integer.parseInt(rspObj.getString("ErrorCodeBilling"));
						        		// ErrorCode 1 means a final answer refined by
						        		// ErrorCodeBilling, -1 triggers one delayed retry, and any
						        		// other code is reported as a failure together with the
						        		// transaction ID.
						        		switch (errCode) {
										case 1:
							        		loading.dismiss();
							        		// Billing code 3 reports success after the user taps
							        		// OK. Billing code 1 starts over with a new balance
							        		// check. Any other billing code reports failure with
							        		// the server text.
							        		if (errCodeBilling == 3) {
							        			final MessageDialog dialog = new MessageDialog(activity, false, false);
							        			dialog.setText(messages);
							        			dialog.onOKbtnClick(new OnClickListener() {
													@Override
													public void onClick(View view) {
														m_listener.onWalletSuccess();
														dialog.dismiss();
													}
												});
							        			dialog.show();
											} else if (errCodeBilling == 1) {
												// Starts a fresh balance check with the same game
												// data, which can lead to another confirmation and
												// another `pay` call. The loading dialog has already
												// been dismissed at this point.
												show(activity, appUser, serverID, Long.toString(amount), skuID, displayName, gameTransID, addInfo);
											} else {
												final MessageDialog dialog = new MessageDialog(activity, false, false);
												dialog.setText(messages);
												dialog.onOKbtnClick(new OnClickListener() {
													@Override
													public void onClick(View view) {
														m_listener.onWalletFailure();
														dialog.dismiss();
													}
												});
												dialog.show();
											}
											break;
										case -1:
							        		// transaction still pending: wait and ask again
							        		try {
												Thread.sleep(2000);
											} catch (InterruptedException e1) {
												Thread.currentThread().interrupt();
											}
							        		// Reuses the same `params`, so the retry asks about
							        		// the same transaction with the same signature. This
							        		// is the only retry: its own -1 answer ends the flow.
							        		M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE(activity.getApplicationContext()),params,
							        				new M6_HTTPListener() {

														@Override
														public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
															loading.dismiss();
															final MessageDialog dialog = new MessageDialog(activity, false, false);
															dialog.setText(activity.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTransID));
															dialog.onOKbtnClick(new OnClickListener() {
																@Override
																public void onClick(View view) {
																	m_listener.onWalletFailure();
																	dialog.dismiss();
																}
															});
															dialog.show();
														}


														@Override
														public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
															String lines = new String(responseBody);
													        try {
													        	JSONObject rspObj = new JSONObject(lines);
													        	final int errCode = Integer.parseInt(rspObj.getString("ErrorCode"));
												        		final String messages = rspObj.getString("Content");
												        		final int errCodeBilling = Integer.parseInt(rspObj.getString("ErrorCodeBilling"));
												        		switch (errCode) {
																case 1:
													        		loading.dismiss();
													        		if (errCodeBilling == 3) {
													        			final MessageDialog dialog = new MessageDialog(activity, false, false);
													        			dialog.setText(messages);
													        			dialog.onOKbtnClick(new OnClickListener() {
																			@Override
																			public void onClick(View view) {
																				m_listener.onWalletSuccess();
																				dialog.dismiss();
																			}
																		});
													        			dialog.show();
																	} else if (errCodeBilling == 1) {
																		show(activity, appUser, serverID, Long.toString(amount), skuID, displayName, gameTransID, addInfo);
																	} else {
																		final MessageDialog dialog = new MessageDialog(activity, false, false);
																		// Unlike the first query's failure branch, this text
																		// has the transaction ID appended through
																		// `mto_txtmsg_p_tid`.
																		dialog.setText(messages+activity.getResources().getString(R.string.mto_txtmsg_p_tid, appTransID));
																		dialog.onOKbtnClick(new OnClickListener() {
																			@Override
																			public void onClick(View view) {
																				m_listener.onWalletFailure();
																				dialog.dismiss();
																			}
																		});
																		dialog.show();
																	}
																	break;
																// A second pending answer ends the flow with
																// `onWalletProcessing` rather than a failure,
																// showing the text that the transaction is still
																// being handled.
																case -1:
													        		loading.dismiss();
													        		final MessageDialog dialog = new MessageDialog(activity, false, false);
													        		dialog.setText(activity.getResources().getString(R.string.mto_txtmsg_p_trxbeinghandled, appTransID));
													        		dialog.onOKbtnClick(new OnClickListener() {
																		@Override
																		public void onClick(View view) {
																			m_listener.onWalletProcessing();
																			dialog.dismiss();
																		}
																	});
													        		dialog.show();
																	break;
																default:
																	loading.dismiss();
													        		final MessageDialog dialog2 = new MessageDialog(activity, false, false);
													        		// The processing-handle text is filled with the
													        		// numeric ErrorCode of the retry response.
													        		dialog2.setText(activity.getResources().getString(R.string.mto_txtmsg_p_processing_handle, errCode));
													        		dialog2.onOKbtnClick(new OnClickListener() {
																		@Override
																		public void onClick(View view) {
																			m_listener.onWalletFailure();
																			dialog2.dismiss();
																		}
																	});
													        		dialog2.show();
																	break;
																}
													        } catch (Exception e2) {
															loading.dismiss();
															final MessageDialog dialog = new MessageDialog(activity, false, false);
															// A parse error on the retry shows the
															// `mto_txtmsg_p_protectaccount` text, whereas the
															// first query's parse error shows
															// `mto_txtmsg_p_dataerror`.
															dialog.setText(activity.getResources().getString(R.string.mto_txtmsg_protectaccount, appTransID));
															dialog.onOKbtnClick(new OnClickListener() {
																@Override
																public void onClick(View view) {
																	m_listener.onWalletFailure();
																	dialog.dismiss();
																}
															});
															dialog.show();
															System.out.println();
														}
														}
													});
							        		break;
										// Any ErrorCode other than 1 or -1 on the first query
										// shows both the transaction ID and the code, then reports
										// failure.
										default:
											loading.dismiss();
							        		final MessageDialog dialog1 = new MessageDialog(activity, false, false);
							        		dialog1.setText(activity.getResources().getString(R.string.mto_txtmsg_p_processing_handle2, appTransID, errCode));
							        		dialog1.onOKbtnClick(new OnClickListener() {
												@Override
												public void onClick(View view) {
													m_listener.onWalletFailure();
													dialog1.dismiss();
												}
											});
							        		dialog1.show();
											break;
										}
					        		} catch (Exception e2) {
										loading.dismiss();
										final MessageDialog dialog1 = new MessageDialog(activity, false, false);
										dialog1.setText(activity.getResources().getString(R.string.mto_txtmsg_p_dataerror, appTransID));
										dialog1.onOKbtnClick(new OnClickListener() {
											@Override
											public void onClick(View view) {
												m_listener.onWalletFailure();
												dialog1.dismiss();
											}
										});
										dialog1.show();
									}
								}
					        });

					// Declared outside the try so the fallback send can reuse whatever amount was
					// read before an exception.
					String amountAF = "";
					try {
						// The developer payload of the completed purchase supplies the amount and
						// currency for tracking. This runs whatever the status query returns.
						DPayload payload = new DPayload().fromJsonString(result.purchase.getDeveloperPayload());
						String currencyAF = payload.currency;
						amountAF = Long.toString(payload.amount);
						// An empty currency in the payload is sent as "VND".
						LogIUtils.SendAFLogTracking(activity, amountAF, result.ClID, skuID, TextUtils.isEmpty(currencyAF)?"VND":currencyAF);
						System.out.println("Appflyer tracking payment in the first time");
					} catch (Exception e) {
						System.out.println("Error Tracking: "+e.getMessage());
						System.out.println("Starting write log in the second time");
						// If reading the payload fails, the amount is still "" and this sends ""
						// with "VND". If the first send itself threw, the parsed amount is sent
						// again with "VND".
						LogIUtils.SendAFLogTracking(activity, amountAF, result.ClID, skuID, "VND");
						System.out.println("Ending of write log in the second time");
					}
					
				}

				@Override
				public void onSMSCallBack(String Sms) {
					Log.d(Constants.VNG_LOG, "SMS Callback");
					final LoadingDialog loading = new LoadingDialog(activity, false, false);
					loading.show();
					System.out.println("appTranxID: "+Sms);
					RequestParams params = new RequestParams();
					params.put("UserID", appUser);
					params.put("TransactionID", appTransID);
					params.put("Sig", NativeSigner.buildSignature(new String[]{appUser, appTransID}));
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
					}
					M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE(activity.getApplicationContext()),params,
							new M6_HTTPListener() {

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									loading.dismiss();
									final MessageDialog dialog = new MessageDialog(activity, false, false);
									dialog.setText(activity.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTransID));
									dialog.onOKbtnClick(new OnClickListener() {
										@Override
										public void onClick(View view) {
											m_listener.onWalletFailure();
											dialog.dismiss();
										}
									});
									dialog.show();
								}


								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									String lines = new String(responseBody);
							        try {
							        	JSONObject rspObj = new JSONObject(lines);
							        	int errCode = Integer.parseInt(rspObj.getString("ErrorCode"));
						        		String messages = rspObj.getString("Content");
						        		// ErrorCodeBilling stays 0 and is parsed only when
						        		// ErrorCode is not -1. A pending answer without that field
						        		// therefore reaches the retry instead of the data-error
						        		// catch, unlike purchase completion.
						        		int errCodeBilling = 0;
						        		if (errCode != -1) {
						        			errCodeBilling = Integer.parseInt(rspObj.getString("ErrorCodeBilling"));
										}
								        switch (errCode) {
										case 1:
							        		loading.dismiss();
							        		if (errCodeBilling == 3) {
							        			final MessageDialog dialog = new MessageDialog(activity, false, false);
							        			dialog.setText(messages);
							        			dialog.onOKbtnClick(new OnClickListener() {
													@Override
													public void onClick(View view) {
														m_listener.onWalletSuccess();
														dialog.dismiss();
													}
												});
							        			dialog.show();
											} else if (errCodeBilling == 1) {
												show(activity, appUser, serverID, Long.toString(amount), skuID, displayName, gameTransID, addInfo);
											} else {
												final MessageDialog dialog = new MessageDialog(activity, false, false);
												dialog.setText(messages);
												dialog.onOKbtnClick(new OnClickListener() {
													@Override
													public void onClick(View view) {
														m_listener.onWalletFailure();
														dialog.dismiss();
													}
												});
												dialog.show();
											}
											break;
										case -1:
							        		// transaction still pending: wait and ask again
							        		try {
												Thread.sleep(2000);
											} catch (InterruptedException e1) {
												Thread.currentThread().interrupt();
											}
							        		// One retry with the same parameters; its own -1
							        		// answer ends the flow.
							        		M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE(activity.getApplicationContext()),params,
							        				new M6_HTTPListener() {

														@Override
														public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
															loading.dismiss();
															final MessageDialog dialog = new MessageDialog(activity, false, false);
															dialog.setText(activity.getResources().getString(R.string.mto_txtmsg_p_failure_handle, appTransID));
															dialog.onOKbtnClick(new OnClickListener() {
																@Override
																public void onClick(View view) {
																	m_listener.onWalletFailure();
																	dialog.dismiss();
																}
															});
															dialog.show();
														}


														@Override
														public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
															String lines = new String(responseBody);
													        try {
													        	JSONObject rspObj = new JSONObject(lines);
													        	int errCode = Integer.parseInt(rspObj.getString("ErrorCode"));
												        		String messages = rspObj.getString("Content");
												        		int errCodeBilling = 0;
												        		if (errCode != -1) {
												        			errCodeBilling = Integer.parseInt(rspObj.getString("ErrorCodeBilling"));
																}
														        switch (errCode) {
																case 1:
													        		loading.dismiss();
													        		if (errCodeBilling == 3) {
													        			final MessageDialog dialog = new MessageDialog(activity, false, false);
													        			dialog.setText(messages);
													        			dialog.onOKbtnClick(new OnClickListener() {
																			@Override
																			public void onClick(View view) {
																				m_listener.onWalletSuccess();
																				dialog.dismiss();
																			}
																		});
													        			dialog.show();
																	} else if (errCodeBilling == 1) {
																		show(activity, appUser, serverID, Long.toString(amount), skuID, displayName, gameTransID, addInfo);
																	} else {
																		final MessageDialog dialog = new MessageDialog(activity, false, false);
																		dialog.setText(messages+activity.getResources().getString(R.string.mto_txtmsg_p_tid, appTransID));
																		dialog.onOKbtnClick(new OnClickListener() {
																			@Override
																			public void onClick(View view) {
																				m_listener.onWalletFailure();
																				dialog.dismiss();
																			}
																		});
																		dialog.show();
																	}
																	break;
																case -1:
													        		loading.dismiss();
													        		final MessageDialog dialog = new MessageDialog(activity, false, false);
													        		// On the SMS path, a second pending answer shows
													        		// `mto_txtmsg_p_trxbeinghandled2` and reports
													        		// failure, not processing.
													        		dialog.setText(activity.getResources().getString(R.string.mto_txtmsg_p_trxbeinghandled2, appTransID));
													        		dialog.onOKbtnClick(new OnClickListener() {
																		@Override
																		public void onClick(View view) {
																			m_listener.onWalletFailure();
																			dialog.dismiss();
																		}
																	});
													        		dialog.show();
																	break;
																default:
																	loading.dismiss();
													        		final MessageDialog dialog2 = new MessageDialog(activity, false, false);
													        		// Other retry codes show the transaction-cancel text
													        		// filled with the ErrorCode.
													        		dialog2.setText(activity.getResources().getString(R.string.mto_txtmsg_p_trxcancel, errCode));
													        		dialog2.onOKbtnClick(new OnClickListener() {
																		@Override
																		public void onClick(View view) {
																			m_listener.onWalletFailure();
																			dialog2.dismiss();
																		}
																	});
													        		dialog2.show();
																	break;
																}
																// Runs after the switch in its own try, so a
																// response missing a tracking field does not show
																// the data-error dialog. Only the print of the
																// exception remains.
																try {
																	String amountAF = rspObj.getString("Amount");
																	String itemAF = rspObj.getString("ItemID");
																	String ChannelAF = rspObj.getString("Channel");
																	String currencyAF = rspObj.getString("Currency");
																	// The event is sent only when all four values are
																	// non-empty; otherwise nothing is tracked.
																	if (!TextUtils.isEmpty(amountAF) && !TextUtils.isEmpty(itemAF) && !TextUtils.isEmpty(ChannelAF) && !TextUtils.isEmpty(currencyAF)) {
																		LogIUtils.SendAFLogTracking(activity, amountAF, ChannelAF, itemAF, currencyAF);
																	}
																	System.out.println("Appflyer tracking payment in the first time");
																} catch (Exception e) {
																	System.out.println("Error in send AF log tracking SMS"+e.getMessage());
																}
													        } catch (Exception e2) {
																loading.dismiss();
																final MessageDialog dialog2 = new MessageDialog(activity, false, false);
																dialog2.setText(activity.getResources().getString(R.string.mto_txtmsg_p_dataerror, appTransID));
																dialog2.onOKbtnClick(new OnClickListener() {
																	@Override
																	public void onClick(View view) {
																		m_listener.onWalletFailure();
																		dialog2.dismiss();
																	}
																});
																dialog2.show();
															}
														}
							        				});
							        		break;
										default:
											loading.dismiss();
							        		final MessageDialog dialog1 = new MessageDialog(activity, false, false);
							        		dialog1.setText(activity.getResources().getString(R.string.mto_txtmsg_p_processing_handle2, appTransID, errCode));
							        		dialog1.onOKbtnClick(new OnClickListener() {
												@Override
												public void onClick(View view) {
													m_listener.onWalletFailure();
													dialog1.dismiss();
												}
											});
							        		dialog1.show();
											break;
										}
										// Runs after the switch for every parsed first response.
										// That includes -1, where the retry has just been issued,
										// so tracking depends on the fields present in the first
										// answer.
										try {
											String amountAF = rspObj.getString("Amount");
											String itemAF = rspObj.getString("ItemID");
											String ChannelAF = rspObj.getString("Channel");
											String currencyAF = rspObj.getString("Currency");
											if (!TextUtils.isEmpty(amountAF) && !TextUtils.isEmpty(itemAF) && !TextUtils.isEmpty(ChannelAF) && !TextUtils.isEmpty(currencyAF)) {
												LogIUtils.SendAFLogTracking(activity, amountAF, ChannelAF, itemAF, currencyAF);
											}
											System.out.println("Appflyer tracking payment in the first time");
							        	} catch (Exception e) {
											System.out.println("Error in send AF log tracking SMS"+e.getMessage());
										}
							        } catch (Exception e2) {
										loading.dismiss();
										final MessageDialog dialog1 = new MessageDialog(activity, false, false);
										dialog1.setText(activity.getResources().getString(R.string.mto_txtmsg_p_dataerror, appTransID));
										dialog1.onOKbtnClick(new OnClickListener() {
											@Override
											public void onClick(View view) {
												m_listener.onWalletFailure();
												dialog1.dismiss();
											}
										});
										dialog1.show();
									}
								}
					});
					
				}
			});
		}catch(Exception e) {
			// Any exception while building or submitting the order is logged and reported as a
			// cancel; no dialog is shown.
			Log.e(Constants.VNG_LOGTAG, e.getMessage());
			m_listener.onWalletCancelled();
		}

	}

	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. It
	 * returns "" only when MD5 is not available.
	 */
	private static final String md5(final String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i=0; i<messageDigest.length; i++) {
				// The 0xFF mask turns a negative byte into 0–255 before formatting, so byte -1
				// becomes "ff". A byte of 10 formats as "a" and is padded to "0a", keeping two hex
				// digits per byte.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2) h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static final int securityMode = 1;

	public static final String GOOGLE_WALLET = "GOOGLE_WALLET";
	public static final String TELCO_VIETTEL = "TELCO_VIETTEL";
	public static final String TELCO_VINAPHONE = "TELCO_VINAPHONE";
	public static final String TELCO_MOBI = "TELCO_MOBI";

	public static final String SMS = "SMS";
	public static final String ZING_CARD = "ZING_CARD";

	public static final String ATM = "ATM";
	public static final String CREDIT_CARD = "CREDIT_CARD";
	
	public static final String FIELD_WALLET = "wallet";
	public static final String FIELD_STORE = "store";

	public static final int WALLETRES_SUCCESS = 0;
	public static final int WALLETRES_FAILURE = 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN = 3;

	public static final int KEY_EXIST = 1;
	public static final int KEY_NOT_EXIST = -1;

	/**
	 * Same value as the literal 3 that `show`'s switch and the billing-code checks treat as the
	 * successful outcome.
	 */
	public static final int ORDER_SUCCESS = 3;

	// ErrorCode values of the wallet balance response
	public static final int POPUP_SHOW = 1;
	public static final int ZALO_FORM_SHOW = 2;
	/**
	 * Checks the balance before paying. It reads the game ID, Zalo app ID and both keys from
	 * `Constants`, posts a signed request to the wallet-balance endpoint, and branches on the
	 * returned ErrorCode. The Zalo app ID is parsed outside the try, so a non-numeric value throws
	 * to the caller before any dialog or request.
	 */
	public static void show(final Activity activity, final String userID, final String serverID, final String amount, final String itemID, final String displayName, final String gameTransID, final String addInfo)  {
		Log.d(Constants.VNG_DEBUG_PAYMENT, "Starting balance checking....");
		String androidId2 = "";
		String gameVersion = "";
		final String gameID = Constants.GAMEID(activity);
		final long ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(activity));
		final String private_key_all = Constants.SECRETKEY_PAYMENT(activity);
		final String private_key_1 = Constants.PRIVATE_KEY_1(activity);
		try {
			// Starts the advertising-ID lookup. Its result usually arrives after the request below
			// is built, so that request relies on the stored fallback.
			GGAID(activity);
			androidId2 = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			gameVersion = ShareReference.get(activity, Constants.GAME_VERSION);
		} catch (Exception e){
			// A setup error shows the exception message, but the method continues and sends the
			// request with whatever values were read, using "" for the rest.
			final MessageDialog dialog = new MessageDialog(activity, false, false);
			dialog.setText(e.getMessage());
			dialog.onOKbtnClick(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					m_listener.onWalletSuccess();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		final LoadingDialog loading = new LoadingDialog(activity, false, false);
		loading.show();
		RequestParams params = new RequestParams();
		params.put("UserID", userID);
		params.put("ItemID", itemID);
		params.put("ServerID", serverID);
		params.put("GameID", gameID);
		params.put("Amount", amount);
		params.put("appTransID", gameTransID);
		params.put("addInfo", addInfo);
		params.put("os_id", androidId2);
		// An empty `AdId` falls back to the value `GGAID` stored under "GAID" in an earlier call.
		params.put("advertising_id", AdId.equals("")?FileUtils.getSes(activity, "GAID"):AdId);
		// Signs userID, gameTransID, itemID, serverID, gameID, amount and `SECRETKEY_PAYMENT` in
		// that order. The later `pay` call instead keys its order HMAC with `PRIVATE_KEY_1`.
		params.put("Sig", NativeSigner.buildSignature(new String[]{userID, gameTransID, itemID, serverID, gameID, amount, private_key_all}));
		params.put("imei", Utilities.getIMEI(activity));
		params.put("os_name", Constants.OS_NAME);
		params.put("sdk_version", gameVersion);
		
		M6_HTTPModel
				.doPost(Constants.WALLET_BALANCE(activity.getApplicationContext()), params,
						new M6_HTTPListener() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Dismissed first, so the confirmation or message dialog below replaces
						// it.
						loading.dismiss();
						String str = new String(responseBody);
						try {
							JSONObject json = new JSONObject(str);
							Log.d(Constants.VNG_DEBUG_PAYMENT, "onSuccess: " +json);
							// wTransID and Embedded_data are read for every ErrorCode. If either
							// is missing, the catch below reports failure even for code 3 or an
							// unknown code.
							int checking = Integer.parseInt(json.getString("ErrorCode"));
							String messages = json.getString("Content");
							final String wTransID = json.getString("wTransID");
							final	String embedData = json.getString("Embedded_data");
							final String publicKey = LogIUtils.retrieveKey(activity, "googleWallerPubKey");
							System.out.println(ZaloSDK.Instance.getVersion());
							// Passes the user ID and the stored login channel to the Zalo SDK; the
							// result callback is empty, so the outcome does not affect the flow.
							ZaloSDK.Instance.submitAppUserData(userID, FileUtils.getSes(activity, Constants.LOGIN_CHANNEL), "", "", new AppUserDataCallback() {
								
								@Override
								public void onResult(int code, String message) {
								}
							});
							// Code 1 asks the user to confirm, code 2 pays at once, code 3 reports
							// success after OK, and any other code reports a cancel after OK.
							switch (checking) {
							case POPUP_SHOW:
								// The first listener handles the cancel button and reports
								// `onWalletCancelled`; the second starts `pay` and then closes the
								// dialog.
								final MessageDialogConfirm confirmListener = new MessageDialogConfirm(activity, false, false);
								confirmListener.setText(messages);
								OnClickListener callback = new OnClickListener() {
									@Override
									public void onClick(View v) {
										// `pay` receives the server's wTransID as its transaction
										// ID, "MuaVatPham" as description and `PRIVATE_KEY_1` as
										// its key. An amount above Integer.MAX_VALUE, for example
										// "3000000000", makes `parseInt` throw inside this click
										// handler, outside the try above.
										pay(activity, Integer.parseInt(amount),
												"MuaVatPham", wTransID, itemID,
												displayName, publicKey, "inapp", embedData,
												userID, gameID, serverID,
												gameTransID, addInfo, private_key_1, ZaloAppID);
										confirmListener.dismiss();
									}
								};
								confirmListener.clickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										m_listener.onWalletCancelled();
										confirmListener.dismiss();
									}
								}, callback);
								confirmListener.show();
								break;
							case ZALO_FORM_SHOW:
								// Same call as the confirm path. Here an amount too large for
								// `int` throws inside the try, so the catch below shows the
								// processing-handle text.
								pay(activity, Integer.parseInt(amount),
										"MuaVatPham", wTransID, itemID,
										displayName, publicKey, "inapp", embedData,
										userID, gameID, serverID,
										gameTransID, addInfo, private_key_1, ZaloAppID);
								break;
							case 3:
								final MessageDialog dialog1 = new MessageDialog(activity, false, false);
								dialog1.setText(messages);
								dialog1.onOKbtnClick(new OnClickListener() {
									
									@Override
									public void onClick(View view) {
										m_listener.onWalletSuccess();
										dialog1.dismiss();
									}
								});
								dialog1.show();
								break;
							default:
								final MessageDialog dialog2 = new MessageDialog(activity, false, false);
								dialog2.setText(messages);
								dialog2.onOKbtnClick(new OnClickListener() {
									
									@Override
									public void onClick(View view) {
										m_listener.onWalletCancelled();
										dialog2.dismiss();
									}
								});
								dialog2.show();
								break;
							}
						} catch (Exception e) {
							// The dialog has no OK handler, and `onWalletFailure` fires
							// immediately instead of after the user taps OK.
							final MessageDialog dialog1 = new MessageDialog(activity);
							dialog1.setText(activity.getResources().getString(R.string.mto_txtmsg_p_processing_handle, e.getMessage()));
							dialog1.show();
							m_listener.onWalletFailure();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Log.d(Constants.VNG_DEBUG_PAYMENT, "onFailure: ");
						loading.dismiss();
						// A network failure reports a cancel at once, with the game transaction ID
						// in the message.
						final MessageDialog dialog = new MessageDialog(activity);
						dialog.setText(activity.getResources().getString(R.string.mto_txtmsg_p_failure_handle, gameTransID));
						dialog.show();
						m_listener.onWalletCancelled();
					}
				});
	}

	/**
	 * Same balance check and branching as the eight-argument `show`. The differences are that
	 * setup errors are silently ignored, no os_name field is sent, and the raw response is
	 * printed. The signature uses `SECRETKEY_PAYMENT` read from `Constants`.
	 */
	public static void show(final Activity activity, final String userID, final String serverID, final String amount, final String itemID, final String displayName, final String gameTransID, final String addInfo, final String private_key_all)  {
		String androidId2 = "";
		String gameVersion = "";
		final String gameID = Constants.GAMEID(activity);
		final long ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(activity));
		final String private_key = Constants.SECRETKEY_PAYMENT(activity);
		final String private_key_1 = Constants.PRIVATE_KEY_1(activity);
		// An exception here leaves the Android ID and game version as "", and the request is still
		// sent.
		try {
			GGAID(activity);
			androidId2 = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			gameVersion = ShareReference.get(activity, Constants.GAME_VERSION);
		} catch (Exception e) {
			
		}
		final LoadingDialog loading = new LoadingDialog(activity, false, false);
		loading.show();
		RequestParams params = new RequestParams();
		params.put("UserID", userID);
		params.put("ItemID", itemID);
		params.put("ServerID", serverID);
		params.put("GameID", gameID);
		params.put("Amount", amount);
		params.put("appTransID", gameTransID);
		params.put("addInfo", addInfo);
		params.put("os_id", androidId2);
		params.put("imei", Utilities.getIMEI(activity));
		params.put("advertising_id", AdId.equals("")?FileUtils.getSes(activity, "GAID"):AdId);
		params.put("Sig", NativeSigner.buildSignature(new String[]{userID, gameTransID, itemID, serverID, gameID, amount, private_key}));
		params.put("sdk_version", gameVersion);
		M6_HTTPModel
				.doPost(Constants.WALLET_BALANCE(activity.getApplicationContext()), params,
						new M6_HTTPListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						loading.dismiss();
						String str = new String(responseBody);
						System.out.println(str);
						try {
							JSONObject json = new JSONObject(str);
							int checking = Integer.parseInt(json.getString("ErrorCode"));
							String messages = json.getString("Content");
							final String wTransID = json.getString("wTransID");
							final	String embedData = json.getString("Embedded_data");
							final String publicKey = LogIUtils.retrieveKey(activity, "googleWallerPubKey");
							System.out.println(ZaloSDK.Instance.getVersion());
							ZaloSDK.Instance.submitAppUserData(userID, FileUtils.getSes(activity, Constants.LOGIN_CHANNEL), "", "", new AppUserDataCallback() {
								
								@Override
								public void onResult(int code, String message) {
								}
							});
							switch (checking) {
							case POPUP_SHOW:
								final MessageDialogConfirm confirmListener = new MessageDialogConfirm(activity, false, false);
								confirmListener.setText(messages);
								OnClickListener callback = new OnClickListener() {
									@Override
									public void onClick(View v) {
										pay(activity, Integer.parseInt(amount),
												"MuaVatPham", wTransID, itemID,
												displayName, publicKey, "inapp", embedData,
												userID, gameID, serverID,
												gameTransID, addInfo, private_key_1, ZaloAppID);
										confirmListener.dismiss();
									}
								};
								confirmListener.clickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										m_listener.onWalletCancelled();
										confirmListener.dismiss();
									}
								}, callback);
								confirmListener.show();
								break;
							case ZALO_FORM_SHOW:
								pay(activity, Integer.parseInt(amount),
										"MuaVatPham", wTransID, itemID,
										displayName, publicKey, "inapp", embedData,
										userID, gameID, serverID,
										gameTransID, addInfo, private_key_1, ZaloAppID);
								break;
							case 3:
								final MessageDialog dialog1 = new MessageDialog(activity, false, false);
								dialog1.setText(messages);
								dialog1.onOKbtnClick(new OnClickListener() {
									
									@Override
									public void onClick(View view) {
										m_listener.onWalletSuccess();
										dialog1.dismiss();
									}
								});
								dialog1.show();
								break;
							default:
								final MessageDialog dialog2 = new MessageDialog(activity, false, false);
								dialog2.setText(messages);
								dialog2.onOKbtnClick(new OnClickListener() {
									
									@Override
									public void onClick(View view) {
										m_listener.onWalletCancelled();
										dialog2.dismiss();
									}
								});
								dialog2.show();
								break;
							}
						} catch (Exception e) {
							final MessageDialog dialog1 = new MessageDialog(activity);
							dialog1.setText(activity.getResources().getString(R.string.mto_txtmsg_p_processing_handle, e.getMessage()));
							dialog1.show();
							m_listener.onWalletFailure();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loading.dismiss();
						final MessageDialog dialog = new MessageDialog(activity);
						dialog.setText(activity.getResources().getString(R.string.mto_txtmsg_p_failure_handle, gameTransID));
						dialog.show();
						m_listener.onWalletCancelled();
					}
				});
	}

	/**
	 * Adds the amount to the locally stored balance.
	 */
	public void addMoney(Activity activity, long amount) {
		// Keeps the balance as a long under "ZDice_amount" in the private "zacCookie" preferences,
		// starting from 0 when nothing is stored.
		final SharedPreferences preferences = activity.getSharedPreferences("zacCookie", Context.MODE_PRIVATE);
		long current_amount = preferences.getLong("ZDice_amount", 0);
		// For example, stored 500 plus 200 gives 700. A negative amount lowers the balance, and a
		// sum past Long.MAX_VALUE wraps to a negative number.
		current_amount += amount;

		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("ZDice_amount", current_amount);
		// `commit` writes synchronously on the calling thread; its success flag is ignored.
		edit.commit();
	}

	/**
	 * Shows a non-cancelable notice whose body is `type` followed directly by `message`. For
	 * example, "SMS: " and "done" give "SMS: done".
	 */
	protected void showDialog(Activity activity, String message, String type) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(activity.getResources().getString(R.string.mto_txtmsg_p_notice));
		b.setMessage(type + message);
		b.setCancelable(false);
		b.setPositiveButton(activity.getResources().getString(R.string.mto_txtmsg_p_closebtn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		final AlertDialog alert = b.create();

		// `getButton` returns null until the dialog is shown, so the button listener can only be
		// replaced after `show`.
		alert.show();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		// Replacing the button's click listener takes over the dialog's automatic dismissal; this
		// handler closes the alert itself.
		pbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Boolean wantToCloseDialog = true;
				if (wantToCloseDialog)
					alert.dismiss();
			}
		});
	}
}
