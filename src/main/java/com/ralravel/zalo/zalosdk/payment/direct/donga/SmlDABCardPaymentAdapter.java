/*
 * Restores a pending bank-card transaction from the "zacPref" shared preferences, registers itself
 * as the JavaScript result receiver of a WebPaymentBridge, and runs a multi-page bank login flow
 * by switching which sections of one layout are visible. The bridge reports each step to
 * onJsPaymentResult as JSON with a pageId. Page 11 saves the captcha and hands off to another
 * adapter, 15 switches to the OTP form, and 3 starts a status poll once per transaction. A
 * non-empty message is shown as an alert, and on page 12 the captcha is refreshed first.
 * Submissions build SubmitSmlCardDongAAccTask or SubmitDabOtpTask from this adapter's transaction
 * fields.
 */
package com.ralravel.zalo.zalosdk.payment.direct.donga;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.BitmapHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.payment.direct.ATMBankCardInfoPaymentAdapter;
import com.ralravel.zalo.zalosdk.payment.direct.CommonPaymentAdapter;
import com.ralravel.zalo.zalosdk.payment.direct.GetStatusTask;
import com.ralravel.zalo.zalosdk.payment.direct.PaymentAdapterFactory;
import com.ralravel.zalo.zalosdk.payment.direct.PaymentChannelActivity;
import com.ralravel.zalo.zalosdk.payment.direct.PaymentProcessingDialog;
import com.ralravel.zalo.zalosdk.payment.direct.WebPaymentBridge;
import com.ralravel.zalo.zalosdk.payment.widget.AbstractView;
import com.ralravel.zalo.zalosdk.payment.widget.ZHiddenView;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmlDABCardPaymentAdapter extends CommonPaymentAdapter {
	String zacTranxID;
	String mac;

	String statusUrl;
	String from;
	String bankCode;
	int atmFlag;
	String otpImg;
	String payUrl;
	String bankName;
	String otpimgsrc;
	String channel;

	/**
	 * Last page number restored from preferences or reported by the bridge; 11, 12, 15 and 3
	 * select branches in onJsPaymentResult, and any other value only lets a message alert through.
	 */
	volatile int pageId;
	boolean isOTPPage;

	boolean isAutofill;

	boolean isVCBOTPPage;
	int countFillError;
	/**
	 * Static, so it is shared by every instance: once a transaction id is stored with 3,
	 * onJsPaymentResult no longer hides the processing dialog for it and never starts a second
	 * status poll.
	 */
	static Map<String, Integer> mapZacxId = new HashMap<String, Integer>();

	/**
	 * Public because SubmitDabOtpTask loads its generated script through this bridge.
	 */
	public WebPaymentBridge paymentBridge;

	public SmlDABCardPaymentAdapter(PaymentChannelActivity aOwner,
			Bundle aParam) {
		super(aOwner, aParam);
	}

	@Override
	protected void initPage(Bundle paymentData) {
		countFillError = 0;
		owner.findViewById(R.id.channel_back).setVisibility(
				owner.isForceOffForm() ? View.GONE : View.VISIBLE);
		// Mode 0 is MODE_PRIVATE. Strings default to empty, atmFlag to 1 and pageId to 0, so a
		// transaction with nothing saved does not open the captcha page.
		SharedPreferences pref = owner.getSharedPreferences("zacPref", 0);
		this.zacTranxID = pref.getString("zacTranxID", "");
		this.mac = pref.getString("mac", "");
		this.statusUrl = pref.getString("statusUrl", "");
		this.from = pref.getString("from", "");
		this.bankCode = pref.getString("bankCode", "");
		this.bankName = pref.getString("bankName", "");
		this.atmFlag = pref.getInt("atmFlag", 1);
		// The key "optimg" is the one showDongAAccPage writes, so the two names must stay
		// identical for the saved captcha to come back.
		this.otpImg = pref.getString("optimg", "");
		this.otpimgsrc = pref.getString("otpimgsrc", "");
		this.payUrl = pref.getString("payUrl", "");
		this.pageId = pref.getInt("pageId", 0);

		payment_method_name.setText(bankName);

		GlobalData.cardName = pref.getString("cardName", "");
		GlobalData.cardNumber = pref.getString("cardNumber", "");
		GlobalData.cardMonth = pref.getString("cardMonth", "");
		GlobalData.cardYear = pref.getString("cardYear", "");
		GlobalData.bankCode = bankCode;
		// The card number is logged only as a mask, or as empty when none is stored.
		Log.i("debuglog", " GlobalData.cardNumber: " + (TextUtils.isEmpty(GlobalData.cardNumber) ? "" : "****"));

		EditText password = (EditText) owner
				.findViewById(R.id.zalosdk_acc_password_ctl);
		password.setTypeface(Typeface.DEFAULT);
		password.setTransformationMethod(new PasswordTransformationMethod());

		// Reuses the shared bridge when GlobalData holds one, otherwise creates one on the
		// application context; either way this adapter becomes its JS interface so results reach
		// onJsPaymentResult.
		paymentBridge = GlobalData.paymentBridge;
		Log.i("shareerror", " otpimgsrc 10000: " + otpimgsrc);
		if (paymentBridge == null) {
			paymentBridge = new WebPaymentBridge(owner.getApplicationContext());
		}
		paymentBridge.setPaymentJsInteface(this);

		// A saved pageId of 11 means showDongAAccPage stored a captcha earlier, so the account
		// login form opens directly with that saved image.
		if (pageId == 11) {
			showDongAAccPageWithCapCha(otpImg);
		}
	}

	/**
	 * Draws otpimgsrc as an img tag in a WebView (the Gingerbread path); an empty source only
	 * logs. The base URL is the bridge's current URL, so a relative src resolves against the bank
	 * page.
	 */
	@SuppressLint("NewApi")
	protected void onCaptchaChanged() {
		Log.i("shareerror", "[DAB] onCaptchaChanged with imgSrc: "
				+ otpimgsrc);

		if (!TextUtils.isEmpty(otpimgsrc)) {
			StringBuilder sb = new StringBuilder();
			// htmlEncode escapes quotes, so the source cannot end the single-quoted src attribute
			// early.
			sb.append(
					"<!DOCTYPE html><html><head></head><body style='margin:0;padding:0'><img src='")
					.append(TextUtils.htmlEncode(otpimgsrc))
					.append("' style='margin:0;padding:0;' width='120px' alt='' /></body>");

			final WebView wv = (WebView) owner
					.findViewById(R.id.zalosdk_acc_captchar_img_ctl);
			wv.loadUrl("about:blank");
			// Consuming every touch event keeps the captcha view from scrolling or reacting to
			// taps.
			wv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			wv.setVisibility(View.VISIBLE);

			if (owner.findViewById(R.id.zalosdk_captchar_imgv_acc) != null) {
				owner.findViewById(R.id.zalosdk_captchar_imgv_acc)
						.setVisibility(View.GONE);
			}

			WebSettings settings = wv.getSettings();
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setLoadsImagesAutomatically(true);
			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(false);
			wv.setBackgroundColor(0);

			settings.setLoadWithOverviewMode(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
				wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);  
			}

			// On a load error the view is blanked instead of keeping the WebView's error page.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Log.i("shareerror", "CAN NOT LOAD CAPTCHA");
					wv.loadUrl("about:blank"); // clear...
				}
			});

			Log.i("shareerror", "[START] LOAD CAPTCHA WITH WEBVIEW");
			wv.loadDataWithBaseURL(paymentBridge.getUrl(), sb.toString(),
					"text/html", null, null);
		} else {
			Log.i("shareerror", "URL CAPTCHA IS NULL");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_sml_card_new;
	}

	@Override
	public String getPageString() {
		return "zalosdk_activity_sml_card";
	}

	/**
	 * Builds the same account-submit task as the login button in showDongAAccPageWithCapCha; both
	 * set the bridge's shouldHandle flag before submitting.
	 */
	@Override
	protected PaymentTask getPaymentTask() {
		paymentBridge.shouldHandle = true;
		SubmitSmlCardDongAAccTask task = new SubmitSmlCardDongAAccTask(0);
		task.owner = this;
		task.zacTranxID = zacTranxID;
		task.atmFlag = atmFlag;
		task.mac = mac;
		task.bankCode = bankCode;

		return task;
	}

	@Override
	public void clearAllForm() {
		// Walks the views declared for this page's XML definition and clears only ZHiddenView
		// entries that are EditTexts currently shown, so hidden fields keep their values.
		List<AbstractView> listView = CommonXMLParser
				.getInstance(owner, getPageString()).getFactory()
				.getListAbstractViews();
		for (AbstractView view : listView) {
			if (view instanceof ZHiddenView) {
				ZHiddenView ZHIddenView = (ZHiddenView) view;
				View viewLayout = owner.findViewById(ZHIddenView.getId());
				if (viewLayout != null && viewLayout instanceof EditText
						&& viewLayout.isShown()) {
					((EditText) viewLayout).setText("");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void showDongAAccPage(String otpImg, String otpimgsrc) {
		// commit writes synchronously, so otpImg, otpimgsrc and pageId 11 are stored before the
		// hand-off, and the next initPage reopens the captcha form from them.
		SharedPreferences pref = owner.getSharedPreferences("zacPref", 0);
		SharedPreferences.Editor edit = pref.edit();

		edit.putString("optimg", otpImg);
		edit.putString("otpimgsrc", otpimgsrc);
		edit.putInt("pageId", 11);

		edit.commit();
		paymentBridge = GlobalData.paymentBridge;
		Log.i("shareerror", " dabsmlasdfasdf 99: " + paymentBridge);
		// Detaching this adapter from the bridge stops later results from reaching this instance
		// before the factory switches to adapter 99.
		paymentBridge.setPaymentJsInteface(null);
		Log.i("debuglog", "[DAB] [SmlDABCardPaymentAdapter] [showDongAAccPage]");
		PaymentAdapterFactory.nextAdapter(this, 99);
	}

	// Card DAB HERE
	protected void showDongAAccPageWithCapCha(String image) {
		// Hides the card and OTP sections and shows the account login form with its captcha
		// ImageView.
		isSmlOTP = true;
		owner.findViewById(R.id.view_root).setVisibility(View.GONE);
		owner.findViewById(R.id.sml_card_otp_ctl).setVisibility(View.GONE);
		owner.findViewById(R.id.otp_ok_ctl_container).setVisibility(View.GONE);
		owner.findViewById(R.id.payment_type_dab).setVisibility(View.GONE);
		owner.findViewById(R.id.zalosdk_acc_captchar_img_ctl).setVisibility(
				View.GONE);
		owner.findViewById(R.id.sml_vcb_login_ctl).setVisibility(View.VISIBLE);
		owner.findViewById(R.id.zalosdk_sml_login_ctl_container)
				.setVisibility(View.VISIBLE);
		owner.findViewById(R.id.zalosdk_captchar_imgv_acc).setVisibility(
				View.VISIBLE);

		((EditText) owner.findViewById(R.id.zalosdk_acc_name_ctl))
				.setHint(com.ralravel.zalo.zalosdk.resource.R.string.zalosdk_hint_donganame);
		((EditText) owner.findViewById(R.id.zalosdk_acc_password_ctl))
				.setHint(com.ralravel.zalo.zalosdk.resource.R.string.zalosdk_hint_dongapass);
		// Does nothing once the ATM transaction has timed out; offline shows an alert; otherwise
		// shows the OTP processing dialog and runs the account-submit task.
		owner.findViewById(R.id.zalosdk_sml_login_ctl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!checkATMTransactionTimeout()) {
							if (isOnline()) {
								CommonPaymentAdapter.allowRetry = true;
								Log.i("debuglog", "submit dongabank account");
								paymentBridge.shouldHandle = true;
								SubmitSmlCardDongAAccTask task = new SubmitSmlCardDongAAccTask(0);
								task.owner = SmlDABCardPaymentAdapter.this;
								task.zacTranxID = zacTranxID;
								task.atmFlag = atmFlag;
								task.mac = mac;
								task.bankCode = bankCode;
								processingDlg
										.showView(PaymentProcessingDialog.Status.OTPROCESSING);
								executePaymentTask(task);
							} else {
								alertDlg.showAlert(StringResource.getString("zalosdk_no_internet"));
							}
						}
					}
				});

		((EditText) owner.findViewById(R.id.zalosdk_acc_captchar_ctl))
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME action GO or a hardware Enter key-down in the captcha box presses
						// the login button, so both routes go through the same timeout and network
						// checks.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_GO
								|| ((event != null && event.getAction() == KeyEvent.ACTION_DOWN) && (event
										.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							owner.findViewById(R.id.zalosdk_sml_login_ctl)
									.performClick();
							handled = true;
						}
						return handled;
					}
				});

		// Gingerbread draws otpimgsrc in the WebView; other versions decode the otpImg field,
		// which initPage also passes in as image.
		if (Utils.isGingerBread()) {
			Log.i("shareerror", "is GingerBread = true");
			onCaptchaChanged();
		} else {
			onImageViewCaptchaChangedAcc(otpImg);
		}
	}

	/**
	 * WebView calls this off the UI thread, so parsing happens here and all view work is posted to
	 * runOnUiThread. Malformed JSON is only logged, and once shouldStop is set every later result
	 * is dropped.
	 */
	@JavascriptInterface
	public void onJsPaymentResult(String result) {
		Log.i("debuglog", " [DAB payment adapter ### onJsPaymentResult ###] onJsPaymentResult" + result);
		
		try {
			final JSONObject obj = new JSONObject(result);
			Log.i(getClass().getName() + " onJsPaymentResult", obj.toString());
			if (!shouldStop) {
				owner.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {							
							// Example: {"message":"","pageId":15} opens the OTP page;
							// {"message":"Wrong","pageId":12,"otpimg":"..."} clears the captcha
							// box, redraws the captcha and then shows the alert.
							String message = obj.optString("message", "").trim();
							otpImg = obj.optString("otpimg", "");
							otpimgsrc = obj.optString("otpimgsrc", "");
							
							Log.i("shareerror", " otpimgsrc 999999: " + otpimgsrc);
							
							// The processing dialog stays up once status polling has started for
							// this transaction.
							if (!mapZacxId.containsKey(zacTranxID)) {
								processingDlg.hideView();
							}
							// A missing pageId becomes 1, which matches none of the branches
							// below.
							pageId = obj.optInt("pageId", 1);
							Log.i("debuglog", "message: " + message);
							Log.i("debuglog", " otpImg: " + otpImg);
							Log.i("debuglog", " otpimgsrc: " + otpimgsrc);
							Log.i("debuglog", " pageId: " + pageId);
							
							if (!TextUtils.isEmpty(obj.optString("message", ""))) {
								if (pageId == 12) {
									clearCaptchaTextBox();
									if (Utils.isGingerBread()) {
										Log.i("shareerror", "submit wrong data and refresh captcha: " + otpimgsrc);
										onCaptchaChanged();
									} else {
										onImageViewCaptchaChangedAcc(otpImg);
									}
								}
								// Read from the same result, defaulting to false; true blocks all
								// later results through the guard above.
								shouldStop = obj.optBoolean("shouldStop", false);

								alertDlg.showAlert(message);

							} else {
								if (pageId == 11) {
									showDongAAccPage(otpImg, otpimgsrc);
								} else if (pageId == 15) {
									showDabOtpPage();
								} else if (pageId == 3) {
									if (!mapZacxId.containsKey(zacTranxID)) {
										Log.i(getClass().getName()
												+ " onJsPaymentResult", "" + pageId);
										mapZacxId.put(zacTranxID, 3);
										// The processing dialog reappears after 200 ms, and only
										// if it is not already showing.
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if (!processingDlg.isShow) {
													processingDlg
															.showView(PaymentProcessingDialog.Status.PROCESSING);
												}
											}
										}, 200);

										savePaymentInfo();
										GetStatusTask task = new GetStatusTask();
										task.owner = SmlDABCardPaymentAdapter.this;
										task.from = from;
										task.statusUrl = statusUrl;
										task.zacTranxID = zacTranxID;
										task.channel = StringResource
												.getChannel("ATM");
										SharedPreferences pref = owner
												.getSharedPreferences("zacPref",
														0);
										// A non-numeric stored amount makes parseLong throw; the
										// catch below only logs it, so the status task is not run.
										task.amount = Long.parseLong(pref
												.getString("intputMoney", "0"));
										executePaymentTask(task);
									}

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void clearCaptchaTextBox() {
		EditText captchaTextBox = (EditText) owner
				.findViewById(R.id.zalosdk_acc_captchar_ctl);
		if (captchaTextBox != null) {
			captchaTextBox.setText("");
		}
	}

	/**
	 * An empty string keeps the current image; otherwise the WebView captcha is hidden and the
	 * base64 data is decoded into the ImageView.
	 */
	protected void onImageViewCaptchaChangedAcc(String imgBase64) {
		Log.i("debuglog", "change data captcha");
		if (!TextUtils.isEmpty(imgBase64)) {
			if (owner.findViewById(R.id.zalosdk_acc_captchar_img_ctl) != null) {
				owner.findViewById(R.id.zalosdk_acc_captchar_img_ctl)
						.setVisibility(View.GONE);
			}
			ImageView imgview = (ImageView) owner
					.findViewById(R.id.zalosdk_captchar_imgv_acc);
			imgview.setVisibility(View.VISIBLE);
				imgview.setImageBitmap(BitmapHelper.b64ToImage(imgBase64));
				
				imgview.requestLayout();
				Log.i("debuglog","change data captcha 000000");
		}
	}

	protected void showDabOtpPage() {
		// Marks step 2 on ATMBankCardInfoPaymentAdapter's static counter and switches the visible
		// sections to the OTP form.
		ATMBankCardInfoPaymentAdapter.currentStep = 2;
		isOTPPage = true;
		isVCBOTPPage = false;
		isSmlOTP = true;
		owner.findViewById(R.id.view_root).setVisibility(View.GONE);
		owner.findViewById(R.id.sml_vcb_login_ctl).setVisibility(View.GONE);
		owner.findViewById(R.id.sml_card_otp_ctl).setVisibility(View.VISIBLE);
		owner.findViewById(R.id.zalosdk_vcb_otp_ctl).setVisibility(View.GONE);
		owner.findViewById(R.id.zalosdk_otp_ctl).setVisibility(View.VISIBLE);
		owner.findViewById(R.id.otp_ok_ctl_container).setVisibility(
				View.VISIBLE);
		owner.findViewById(R.id.zalosdk_sml_login_ctl_container)
				.setVisibility(View.GONE);
		owner.findViewById(R.id.zalosdk_otp_capchar).setVisibility(View.GONE);
		owner.findViewById(R.id.payment_type_dab).setVisibility(View.GONE);

		// Same checks as the login button, but submits the OTP through SubmitDabOtpTask.
		owner.findViewById(R.id.otp_ok_ctl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!checkATMTransactionTimeout()) {
							if (isOnline()) {
								CommonPaymentAdapter.allowRetry = true;
								paymentBridge.shouldHandle = true;
								SubmitDabOtpTask task = new SubmitDabOtpTask();
								task.owner = SmlDABCardPaymentAdapter.this;
								task.zacTranxID = zacTranxID;
								task.atmFlag = atmFlag;
								task.mac = mac;
								task.bankCode = bankCode;
								processingDlg
										.showView(PaymentProcessingDialog.Status.OTPROCESSING);
								executePaymentTask(task);
							} else {
								alertDlg.showAlert(StringResource.getString("zalosdk_no_internet"));
							}
						}
					}
				});

		((EditText) owner.findViewById(R.id.zalosdk_captchar_ctl))
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_GO
								|| ((event != null && event.getAction() == KeyEvent.ACTION_DOWN) && (event
										.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							owner.findViewById(R.id.otp_ok_ctl).performClick();
							handled = true;
						}
						return handled;
					}
				});

		((EditText) owner.findViewById(R.id.zalosdk_otp_ctl))
				.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

		TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || ((event != null
						&& event.getAction() == KeyEvent.ACTION_DOWN && event
						.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					owner.findViewById(R.id.otp_ok_ctl).performClick();
					handled = true;
				}
				return handled;
			}
		};

		((EditText) owner.findViewById(R.id.zalosdk_otp_ctl))
				.setOnEditorActionListener(editorListener);

	}

}
