/*
 * Runs a coin payment page that a web bridge drives through pageId: 0 while the first task starts,
 * 1 for the login form, 2 for the charge form, and 3 for a final result. The bridge calls
 * onJsPaymentResult with JSON, and that method switches forms on the UI thread. At pageId 3 it
 * completes the payment, cancels, or starts a status poll that reads src, zacTranxID and statusUrl
 * from payURLResult. getPaymentTask chooses a login or charge task from the current pageId. On
 * restore, a bridge saved in GlobalData is reused and the page state comes from the bundle.
 * Otherwise a new bridge is created and SubmitZingCoinTask runs, and setCookie stores the auth
 * value that the status poll later reads.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.payment.widget.AbstractView;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONException;
import org.json.JSONObject;

class ZingCoinAdapter extends CommonPaymentAdapter {

	public ZingCoinAdapter(PaymentChannelActivity activity,
			Bundle icicle) {
		super(activity, icicle);
	}

	/**
	 * Conversion-rate text from string resources. The charge form shows it whenever the amount
	 * input is empty or passes validation.
	 */
	String privacyConvert;

	@Override
	public String getPageString() {
		return "zalosdk_zingcoin";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_zingcoin_new;
	}

	@Override
	protected PaymentTask getPaymentTask() {
		// Returns null when pageId is 0 or 3, since only the login and charge pages have a submit
		// task.
		PaymentTask running = null;
		if (pageId == 1) {
			SubmitZingAccTask accTask = new SubmitZingAccTask();
			running = accTask;
			accTask.owner = this;
		} else if (pageId == 2) {
			SubmitZingChargeTask chargeTask = new SubmitZingChargeTask();
			running = chargeTask;
			chargeTask.owner = this;
			// Removes dot and comma separators, so a balance of "1.250" becomes "1250".
			chargeTask.currentAmount = currentAmount.replaceAll("\\.", "").replaceAll(",", "");
		}
		return running;
	}

	ProgressBar progressBar;
	View loginContainer, chargeCoinContainer, submitContainer;
	EditText etZingMeAcc, etZingMePass, etZingXuChargeAmount;
	TextView tvZingXuAmount, tvZingMeAcc, tvZingXuConvertRate;
	
	/**
	 * Switches to the login step and resets the toggle button to its unchecked state with the
	 * continue label.
	 */
	private void openZingLoginForm() {
		if (progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		loginContainer.setVisibility(View.VISIBLE);
		chargeCoinContainer.setVisibility(View.GONE);
		
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setTextOff("Tiếp tục");
		submitButton.setTextOn("Tiếp tục");
		submitButton.setChecked(false);
		submitContainer.setVisibility(View.VISIBLE);
		owner.findViewById(R.id.payment_method_description).setVisibility(View.VISIBLE);
	}
	
	private void openChargeCoinForm(String acc, String amount) {
		if (progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setTextOff("Thanh toán ngay");
		submitButton.setTextOn("Thanh toán ngay");
		submitButton.setChecked(false);
		submitContainer.setVisibility(View.VISIBLE);
		
		// The method description is hidden only in portrait; in landscape it keeps its current
		// visibility.
		if (DeviceHelper.isScreenPortrait(owner)) {
			owner.findViewById(R.id.payment_method_description).setVisibility(View.GONE);
		}

		etZingXuChargeAmount.setText("");
		// The rate is parsed from a string resource, so it must be an integer. With a rate of 100,
		// an amount of 10000 gives 100 coins.
		int xuConvert = Integer.parseInt(StringResource.getString("zing_xu_coin_convert"));
		long amountCoin = (long)(info.amount/xuConvert);
		// For amounts of 5000 or more, the computed coin count is filled in and the field is
		// locked. Below that, a positive suggestAmount is pre-filled but stays editable; otherwise
		// the field stays empty.
		if (info.amount >= 5000) {
			etZingXuChargeAmount.setText(amountCoin + "");
			etZingXuChargeAmount.setEnabled(false);
			etZingXuChargeAmount.setInputType(0);
			etZingXuChargeAmount.setFocusable(false);
			AbstractView.setBackgroundResource(etZingXuChargeAmount, R.drawable.zalosdk_border17);
		} else if (info.suggestAmount > 0) {
			amountCoin = (long)(info.suggestAmount/xuConvert);
			etZingXuChargeAmount.setText(String.valueOf(amountCoin));
		}
		
		
		tvZingMeAcc.setText(Html.fromHtml("<font color=\"#292f33\">Xin chào </font><b><font color=\"#292f33\">" + acc + " </font></b>"));
		tvZingXuAmount.setText(Html.fromHtml("<b><font color=\"#50B902\">" + amount + "</font></b>"));
		loginContainer.setVisibility(View.GONE);
		chargeCoinContainer.setVisibility(View.VISIBLE);
		
		tvZingXuConvertRate.setText(privacyConvert);
		// Logging out is delegated entirely to the web bridge.
		owner.findViewById(R.id.log_out).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				webZingCoinBridge.logOut();
			}

		});
	}

	/**
	 * Either taken over from GlobalData on restore or created fresh in initPage; in both cases
	 * this adapter is registered as its payment JS interface.
	 */
	WebZingCoinBridge webZingCoinBridge;
	
	@Override
	protected void initPage(Bundle icicle) {
		privacyConvert = StringResource.getString("zing_xu_coin_convert_title");
		progressBar = (ProgressBar)owner.findViewById(R.id.progress_loading);
		loginContainer = owner.findViewById(R.id.log_in_container);
		etZingMeAcc = (EditText)owner.findViewById(R.id.zingme_acc);
		etZingMePass = (EditText)owner.findViewById(R.id.zingme_pass);

		etZingMePass.setTypeface(Typeface.DEFAULT);
		etZingMePass.setTransformationMethod(new PasswordTransformationMethod()); 
		
		etZingMePass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME Go or a hardware Enter key-down presses the submit button.
                if ((actionId == EditorInfo.IME_ACTION_GO)
                        || (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	submitButton.performClick();
                    handled = true;
                    
                }
                return handled;
            }
        });
		
		chargeCoinContainer = owner.findViewById(R.id.charge_coin_container);
		tvZingXuAmount = (TextView)owner.findViewById(R.id.coin_amount);
		tvZingMeAcc = (TextView)owner.findViewById(R.id.hello_acc);

		// The account label's maximum width depends on screen size and orientation. Other sizes,
		// and small screens in landscape, get no limit here.
		if (owner.screenSize.equals("normal")) {
			if (DeviceHelper.isScreenPortrait(owner)) {
				tvZingMeAcc.setMaxWidth((int)DeviceHelper.pxFromDp(owner, 140));
			} else {
				tvZingMeAcc.setMaxWidth((int)DeviceHelper.pxFromDp(owner, 150));			
			}
		} else if (owner.screenSize.equals("small")) {
			if (DeviceHelper.isScreenPortrait(owner)) {
				tvZingMeAcc.setMaxWidth((int)DeviceHelper.pxFromDp(owner, 100));
			} 
		}

		tvZingXuConvertRate = (TextView)owner.findViewById(R.id.amount_convert);
		etZingXuChargeAmount = (EditText)owner.findViewById(R.id.input_coin_amount);
		
		etZingXuChargeAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_GO)
                        || (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	submitButton.performClick();
                    handled = true;
                    
                }
                return handled;
            }
        });
		
		etZingXuChargeAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The input is checked against the balance after stripping separators. With a
				// balance of "1.200", 1500 gives the insufficient-balance message, 30 gives the
				// minimum-50 message, and 100 restores the rate text. A non-numeric input or
				// balance lands in the catch.
				String num = s.toString().trim();
				if (TextUtils.isEmpty(num)) {
					tvZingXuConvertRate.setText(privacyConvert);
				} else {
					try {
						int inputValue = Integer.parseInt(num);
						int currentInt = Integer.parseInt(currentAmount.replaceAll("\\.", "").replaceAll(",", ""));
						
						if (inputValue > currentInt) {
							tvZingXuConvertRate.setText("Bạn không đủ ZingXu để thanh toán");
						} else if (inputValue < 50) {
							tvZingXuConvertRate.setText("Số ZingXu phải lớn hơn hoặc bằng 50");
						} else {
							tvZingXuConvertRate.setText(privacyConvert);
						}
					} catch (NumberFormatException e) {
						tvZingXuConvertRate.setText("Số ZingXu phải là kiểu số");
					}
				}
			}
		});
		
		submitContainer = owner.findViewById(R.id.submit_container);
		
		// Restores only when both a bundle and a saved bridge exist. Pages 0 and 1 reopen the
		// login form, page 2 reopens the charge form, and page 3 opens neither.
		if (icicle != null && GlobalData.webZingCoinBridge != null) {
			pageId = icicle.getInt("zalosdk_zingxu_pageid", 0);
			zingMeAcc = icicle.getString("zalosdk_zingxu_zingmeacc");
			currentAmount = icicle.getString("zalosdk_zingxu_zingxuamout");
			
			webZingCoinBridge = GlobalData.webZingCoinBridge;
			// Cleared so that the saved bridge is handed to exactly one adapter.
			GlobalData.webZingCoinBridge = null;
			
			progressBar.setVisibility(View.GONE);
			if (pageId == 0 || pageId == 1) {
				openZingLoginForm();
			} else if (pageId == 2) {
				openChargeCoinForm(zingMeAcc, currentAmount);
			}
		} else {
			pageId = 0;
			webZingCoinBridge = new WebZingCoinBridge(owner);
			
			webZingCoinBridge.shouldHandle = false;
			// The account field is pre-filled from preferences, or left empty when nothing is
			// stored there.
			SharedPreferences pref = owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
			((TextView)owner.findViewById(R.id.zingme_acc)).setText(pref.getString("zing_me_acc", ""));
			
			SubmitZingCoinTask task = new SubmitZingCoinTask();
			task.owner = this;
			executePaymentTask(task);
		}
		
		// Runs on both paths, so the bridge always reports back to this adapter instance.
		webZingCoinBridge.setPaymentJsInteface(this);
	}
	
	/**
	 * Parses off the UI thread and posts all view work to the UI thread. Nothing is posted once
	 * shouldStop is set, and malformed JSON or any error inside the runnable is swallowed without
	 * feedback.
	 */
	@JavascriptInterface
	public void onJsPaymentResult(final String result) {
		try {
			final JSONObject obj = new JSONObject(result);
			Log.i(this.getClass().getName() + " onJsPaymentResult", obj.toString());
			
			if (!shouldStop) {
				owner.runOnUiThread(new Runnable() {
					
					public void run() {
						
						try {
							processingDlg.hideView();
							
							// A missing pageId is treated as the login page.
							pageId = obj.optInt("pageId", 1);

							String mes = obj.optString("mes");
							
							if (pageId == 1) {
								// A wrong login keeps the form shown and only clears the password.
								// Any other message clears the password and reopens the login
								// form.
								if ("invalid_acc".equals(mes)) {
									alertDlg.showAlert("Sai tên đăng nhập/mật khẩu.");
									((EditText)owner.findViewById(R.id.zingme_pass)).setText("");
								} else {
									etZingMePass.setText("");
									openZingLoginForm();
								}
							} else if (pageId == 2) {
								zingMeAcc = obj.optString("acc");
								currentAmount = obj.optString("currentAmount");
								openChargeCoinForm(zingMeAcc, currentAmount);
							} else if (pageId == 3){
								if ("failed".equals(mes)) {
									
									try {
										// A failure is reported as resultCode 1 with status -1 and
										// shouldStop set. These values are written into
										// payURLResult and passed on.
										payURLResult.put("resultCode", 1);
										payURLResult.put("shouldStop", true);
										payURLResult.put("status", -1);
										payURLResult.put("resultMessage", null);
										onPaymentComplete(payURLResult);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								} else if ("cancel".equals(mes)) {
									
									// The activity is finished before the listener's onCancel is
									// called, and any exception from the listener is ignored.
									owner.finish();
									try {
										ZaloPaymentService.Instance.getPaymentListner().onCancel(); 
									} catch (Exception e) {
		
									}
									
								} else if ("success".equals(mes)){
									
									// Success keeps the processing dialog shown and polls status
									// using the stored zmoauth value, or an empty string if none
									// is stored. If a key is missing from payURLResult, the
									// JSONException is printed and no task runs.
									if (!processingDlg.isShow) {
										processingDlg.showView(PaymentProcessingDialog.Status.ZINGCOINPROCESSING);
									}
									
									GetStatusTask task = new GetStatusTask();
									
									try {
										task.from = payURLResult.getString("src");
										task.zacTranxID = payURLResult.getString("zacTranxID");
										task.statusUrl = payURLResult.getString("statusUrl");
										task.channel = StringResource.getChannel("ZING_COIN");
										SharedPreferences pref = owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
										
										task.extraData = pref.getString("zmoauth","");
										
										task.owner = ZingCoinAdapter.this;
										
										executePaymentTask(task);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							}
							
						} catch (Exception ex) {
							
							
						}
						
					}
				});
			}
			
		} catch (JSONException ex) {
			
			
		}
	}
	
	/**
	 * Called by the bridge when payment begins. It hides the page container and shows the
	 * processing dialog if it is not already shown.
	 */
	@JavascriptInterface
	public void paymentStart() {
		owner.runOnUiThread(new Runnable() {
			
			public void run() {
				owner.findViewById(R.id.container).setVisibility(View.GONE);
				if (!processingDlg.isShow) {
					processingDlg.showView(PaymentProcessingDialog.Status.ZINGCOINPROCESSING);
				}
			}
		});
	}
	
	/**
	 * Saves the vngauth cookie value under zmoauth, which the status poll reads, and saves acn
	 * under its own name. The presence checks are substring matches on the whole cookie string,
	 * and commit writes synchronously.
	 */
	@JavascriptInterface
	public void setCookie( String cookie) {
		SharedPreferences pref = owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (cookie.contains("vngauth")) {
			editor.putString("zmoauth", Utils.getCookieValue(cookie, "vngauth"));
		}
		if (cookie.contains("acn")) {
			editor.putString("acn", Utils.getCookieValue(cookie, "acn"));
		}
		editor.commit();
	}

	JSONObject payURLResult;
	
	/**
	 * Must be set before a pageId 3 result arrives, because the failure and success branches read
	 * and write this object.
	 */
	protected void setJsonResult(JSONObject jsonObject) {
		payURLResult = jsonObject;
	}
	
	/**
	 * Written on the UI thread by onJsPaymentResult and read by getPaymentTask, which decides
	 * which submit task runs.
	 */
	volatile int pageId;
	String zingMeAcc;
	/**
	 * Balance string as sent by the bridge, possibly with dot or comma separators that callers
	 * strip before parsing.
	 */
	String currentAmount;
	
}
