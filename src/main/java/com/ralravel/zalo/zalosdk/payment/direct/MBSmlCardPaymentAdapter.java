/*
 * Drives the OTP step of a bank card payment whose form runs in a web page reached through a
 * WebPaymentBridge. initPage restores the transaction's values from the "zacPref" preferences and
 * registers this adapter as the bridge's JavaScript interface. The page reports back through
 * onJsPaymentResult with JSON, which either shows the OTP form (pageId 2), starts a status check
 * (pageId 3), or shows the error and clears fields. The OTP toggle submits a SubmitMBCardTask, and
 * the static mapZacxId keeps the status check from starting twice for one transaction id.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

class MBSmlCardPaymentAdapter extends CommonPaymentAdapter{
	WebPaymentBridge paymentBridge;
	String submitScript;
	volatile int pageId;
	String otpimgsrc;
	String otpImg;
	int atmFlag;
	String bankCode;
	String bankName;
	String zacTranxID;
	String mac, statusUrl, from;
	boolean isOTPPage;
	boolean isVCBOTPPage;

	/**
	 * Static, so it is shared by every adapter instance in the process; a key present here means a
	 * status check was already started for that zacTranxID.
	 */
	static Map<String, Integer> mapZacxId = new HashMap<String, Integer>();
	
	/**
	 * Supplies no task of its own; this adapter starts its tasks from the OTP toggle and from
	 * onJsPaymentResult instead.
	 */
	@Override
	protected CommonPaymentAdapter.PaymentTask getPaymentTask() {
		return null;
	}
	
	public MBSmlCardPaymentAdapter(PaymentChannelActivity activity,
			Bundle payment_channel) {
		super(activity, payment_channel);

	}

	/**
	 * Uses the WebView with otpimgsrc when otpImg is empty or begins with "data:,"; otherwise
	 * otpImg is decoded as base64 into the ImageView.
	 */
	private void initAccPage(String otpImg, String otpimgsrc) {
		if (TextUtils.isEmpty(otpImg) || otpImg.startsWith("data:,"))
			onCaptchaChanged(otpimgsrc);
		else
			onImageViewCaptchaChanged(otpImg);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_sml_card_new;
	}

	@Override
	public String getPageString() {
		return "zalosdk_mb_sml_card";
	}

	@Override
	protected void initPage(Bundle payment_channel) {
		owner.findViewById(R.id.channel_back).setVisibility(
				owner.forceOffForm ? View.GONE : View.VISIBLE);
				
		// Every transaction value comes from "zacPref", so these keys must be written there before
		// the page is opened; missing keys fall back to the defaults shown.
		SharedPreferences sp = owner.getSharedPreferences("zacPref",Context.MODE_PRIVATE);

		zacTranxID = sp.getString("zacTranxID", "");
		mac = sp.getString("mac", "");
		statusUrl = sp.getString("statusUrl", "");
		from = sp.getString("from", "");
		bankCode = sp.getString("bankCode", "");
		bankName = sp.getString("bankName", "");
		atmFlag = sp.getInt("atmFlag", 1);
		otpImg = sp.getString("optimg", "");
		otpimgsrc = sp.getString("otpimgsrc", "");
		pageId = sp.getInt("pageId", 0);
		submitScript = sp.getString("submitScript", "znp_sml_submit_otp");
		payment_method_name.setText(bankName);

		EditText passwword = (EditText) owner.findViewById(R.id.zalosdk_acc_password_ctl);
		passwword.setTypeface(Typeface.DEFAULT);
		passwword.setTransformationMethod(new PasswordTransformationMethod());

		// Takes the bridge handed over in GlobalData, or builds a new one when none is waiting,
		// then clears the shared slot so a later page does not pick up this same bridge.
		this.paymentBridge = GlobalData.paymentBridge;
		if (this.paymentBridge == null)
			this.paymentBridge = new WebPaymentBridge(owner.getApplicationContext());
		this.paymentBridge.setPaymentJsInteface(this);
		this.paymentBridge.shouldHandle = true;
		
		GlobalData.paymentBridge = null;
		// A saved pageId of 2 means the flow had already reached the OTP form, so that form and
		// its captcha are restored at once.
		if (pageId == 2) {
			showOtpPage();
			initAccPage(otpImg, otpimgsrc);
		}
	}

	@TargetApi(11)
	protected void onCaptchaChanged(String otpimgsrc) {
		// An empty source leaves the captcha view exactly as it was.
		if (!TextUtils.isEmpty(otpimgsrc)) {
			StringBuilder sb = new StringBuilder();
			sb.append("<!DOCTYPE html><html><head></head><body style='margin:0;padding:0'><img src='");
			// The source is HTML-encoded so that a quote in the URL cannot end the src attribute
			// early.
			sb.append(TextUtils.htmlEncode(otpimgsrc));
			sb.append("' style='margin:0;padding:0;' width='120px' alt='' /></body>");
			
			WebView wb = (WebView)owner.findViewById(R.id.zalosdk_captchar_img_ctl);
			// The captcha view consumes all touches
			wb.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			        return true;
			    }
			});
			wb.setVisibility(View.VISIBLE);
			
			// Only one captcha view is visible at a time: showing the WebView hides the ImageView
			// when the layout has one.
			if (owner.findViewById(R.id.zalosdk_captchar_imgv)!= null)
				owner.findViewById(R.id.zalosdk_captchar_imgv).setVisibility(View.GONE);
			
			WebSettings webSettings = wb.getSettings();
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setSupportZoom(false);
			webSettings.setBuiltInZoomControls(false);
			wb.setBackgroundColor(Color.TRANSPARENT);
			webSettings.setLoadWithOverviewMode(true);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				wb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// The bridge URL is used as the base, so a relative image source resolves against the
			// payment page's address.
			wb.loadDataWithBaseURL(this.paymentBridge.getUrl(), sb.toString() , "text/html", null, null);
		}
	}

	/**
	 * Does nothing on an empty string; otherwise the decoded bitmap replaces the current image,
	 * and requestLayout resizes the view to fit it.
	 */
	protected void onImageViewCaptchaChanged(String b64str) {
		if (!TextUtils.isEmpty(b64str)) {
			ImageView imageView = (ImageView) owner
					.findViewById(R.id.zalosdk_captchar_imgv);
			imageView.setImageBitmap(BitmapHelper.b64ToImage(b64str));
			imageView.requestLayout();
		}
	}

	/**
	 * Called from page JavaScript rather than from the UI thread, so all view work is posted with
	 * runOnUiThread; JSON that cannot be parsed is only printed.
	 */
	@JavascriptInterface
	public void onJsPaymentResult(final String otpInfoJSON) {
		try {
			final JSONObject obj = new JSONObject(otpInfoJSON);
			Log.i(getClass().getName() + " onJsPaymentResult", obj.toString());
			// Once shouldStop has been set by an earlier error, later results are dropped.
			if (!shouldStop) {
				owner.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							
							// The processing dialog stays up when a status check is already
							// running for this transaction.
							if (!mapZacxId.containsKey(zacTranxID))
								processingDlg.hideView();
								
							// A result without pageId counts as page 1, which matches none of the
							// branches below unless there is an error.
							pageId = obj.optInt("pageId", 1);
							String error = obj.optString("message", "");
							final String otpImg = obj.optString("otpimg", "");
							final String otpimgsrc = obj.optString("otpimgsrc","");
							if (TextUtils.isEmpty(error)) {
								if (pageId == 2) {
									showOtpPage();
									initAccPage(otpImg, otpimgsrc);
								} else if (pageId == 3 && (isOTPPage || isVCBOTPPage)) {
									if (!mapZacxId.containsKey(zacTranxID)) {
										Log.i(getClass().getName() + " onJsPaymentResult", pageId+"");
										mapZacxId.put(zacTranxID, 3);
										// Shows the processing dialog after 200 ms, but only if it
										// is not already showing.
										handler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												if (!processingDlg.isShow)
													processingDlg.showView(PaymentProcessingDialog.Status.PROCESSING);												
											}
										}, 200);
										
										savePaymentInfo();
										GetStatusTask getStatusTask = new GetStatusTask();
										getStatusTask.owner = MBSmlCardPaymentAdapter.this;
										getStatusTask.from = from;
										getStatusTask.statusUrl = statusUrl;
										getStatusTask.zacTranxID = zacTranxID;
										getStatusTask.channel = StringResource.getChannel("ATM");
										SharedPreferences addInfo = owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
										// A value here that is not a number throws, and the
										// surrounding catch only prints it, so no status task
										// starts in that case.
										getStatusTask.amount = Long.parseLong(addInfo.getString("intputMoney", "0"));
										executePaymentTask(getStatusTask);
									}
								}
							} else {
								// The page can ask for later results to be ignored by sending
								// shouldStop true with an error.
								shouldStop = obj.optBoolean("shouldStop", false);
								alertDlg.showAlert(error);
								// On page 2 the captcha is reloaded; an error containing the first
								// phrase calls clearCaptchaForm and one containing the second
								// calls clearAllForm, while any other error leaves the fields as
								// they are; on page 21 every field is cleared.
								if (pageId == 2) {
									initAccPage(otpImg, otpimgsrc);
									if (error.contains("sai chuỗi ký tự hiển thị"))
										clearCaptchaForm();
									else if (error.contains("sai mật khẩu tĩnh"))
										clearAllForm();
								} else if (pageId == 21)
									clearAllForm();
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

	/**
	 * Switches the shared layout from the login rows to the OTP row with its confirm button, and
	 * marks the OTP state that onJsPaymentResult checks for page 3.
	 */
	protected void showOtpPage() {
		isOTPPage = true;
		isVCBOTPPage = false;
		isSmlOTP = true;
		owner.findViewById(R.id.view_root).setVisibility(View.GONE);
		owner.findViewById(R.id.sml_vcb_login_ctl).setVisibility(View.VISIBLE);
		owner.findViewById(R.id.zalosdk_acc_name_ctl)
				.setVisibility(View.GONE);
		owner.findViewById(R.id.row_captcha_container).setVisibility(
				View.GONE);
		owner.findViewById(R.id.sml_card_otp_ctl).setVisibility(View.VISIBLE);
		owner.findViewById(R.id.zalosdk_vcb_otp_ctl).setVisibility(View.GONE);
		owner.findViewById(R.id.otp_ok_ctl_container).setVisibility(
				View.VISIBLE);
		owner.findViewById(R.id.zalosdk_sml_login_ctl_container)
				.setVisibility(View.GONE);

		// Resets the toggle so that the next tap checks it and submits.
		if (toggleButton2 != null && toggleButton2.isShown())
			toggleButton2.setChecked(false);
		toggleButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View toggleButton) {
				// Submits only when the tap leaves the toggle checked; a tap that unchecks it does
				// nothing, and when offline only the no-internet alert is shown.
				if (isOnline()) {
					if (((ToggleButton) toggleButton).isChecked()) {
						// Re-arms the bridge so the page's answer to this submission reaches
						// onJsPaymentResult.
						paymentBridge.shouldHandle = true;
						SubmitMBCardTask c = new SubmitMBCardTask();
						c.owner = MBSmlCardPaymentAdapter.this;
						processingDlg.showView(PaymentProcessingDialog.Status.OTPROCESSING);
						executePaymentTask(c);
					}
				} else {
					alertDlg.showAlert(StringResource.getString("zalosdk_no_internet"));
				}
			}
		});
		
		EditText captcha = (EditText) owner.findViewById(R.id.zalosdk_captchar_ctl);
        captcha.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int keyCode, KeyEvent keyEvent ) {
                boolean handled = false;
                // Reacts to the keyboard's Send action or to an Enter key-down event; any other
                // key is left for the default handling.
                if (keyCode == EditorInfo.IME_ACTION_SEND || (keyEvent!=null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                	// performClick flips the toggle just as a tap would, so a submit happens only
                	// when that flip leaves it checked.
                	toggleButton2.performClick();
                	
                    handled = true;
                }
                return handled;
            }
        });
	}	
}
