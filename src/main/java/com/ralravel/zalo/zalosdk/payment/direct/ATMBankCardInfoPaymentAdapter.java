/*
 * Collects ATM card details for a payment: it detects the bank from the typed card number or a
 * tapped logo grid, then shows a password field or a date field according to the bank's option
 * bits. Card data saved in shared preferences can prefill a short form, which then asks only for
 * the last four digits and checks them against a stored MD5 hash. getPaymentTask validates the
 * form before it returns a submit task. Results from the bank page come back through the
 * @JavascriptInterface methods, which hand them to other adapters or open OTP, captcha and account
 * pages through PaymentAdapterFactory. isVIB, bankInfo and currentStep are static, so every
 * instance of this class shares them.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravel.zalo.devicetrackingsdk.ZPermissionManager;
import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.model.BankInfo;
import com.ralravel.zalo.zalosdk.payment.direct.donga.SubmitDabOtpTask;
import com.ralravel.zalo.zalosdk.payment.widget.AbstractView;
import com.ralravel.zalo.zalosdk.payment.widget.ZView;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATMBankCardInfoPaymentAdapter extends CommonPaymentAdapter{
	/**
	 * Static flag. loadSmlVIBPayUrl sets it and loadSmlPayUrl and resetVIBPAyment clear it;
	 * onJsPaymentResult reads it to decide whether results go to the VIB adapter.
	 */
	public static boolean isVIB = false;
	/**
	 * Static bank for the current form, set by findBank, by the logo popup or by the autofill
	 * path; most validation and routing reads its opt, bankCode and icon.
	 */
	public static BankInfo bankInfo;
	EditText cardNumber;
	EditText cardName;
	EditText cardMonth;
	EditText cardYear;
	EditText card_password_autofill;
	EditText passEditText;
	EditText amount;
	EditText autofill_amount;
	ImageButton take_photo;
	View dateContainer;
	View bankSelectorButton;
	/**
	 * Copy of bankInfo.opt. Bit 1 means a card password is needed; bit 2 or bit 4 means a card
	 * date is needed, and bit 4 labels that date as expiry instead of issue.
	 */
	int atmFlag;
	TextView zalosdk_card_date_lb_ctl;
	String bankCode;
	/**
	 * Set true when the bank popup is shown and false when a bank is confirmed in it.
	 */
	boolean isPopUpShow;
	/**
	 * True while the saved-card short form is shown; getPaymentTask then rebuilds the card number
	 * from the stored mask plus the entered digits.
	 */
	boolean isAutofill;
	/**
	 * Failed last-four-digit attempts in autofill mode; at 3 the alert's OK handler drops the
	 * saved card and finishes the activity.
	 */
	int countFillError;
	/**
	 * MD5 of the full saved card number, compared with the hash of the rebuilt number.
	 */
	String autofill_cardNumberEncrypt;
	String autofill_cardName;
	/**
	 * Saved card number in masked form; the text before its first "x" is the known prefix.
	 */
	String autofill_cardNumber;
	String autofill_cardMonth;
	String autofill_cardYear;
	/**
	 * Static step counter: 0 before the VIB account page, 1 after showVibAccPage;
	 * onJsPaymentResult forwards payloads to the VIB adapter only when it is above 0.
	 */
	public static int currentStep = 0;
	SharedPreferences prefs;
	public static Map<String, Integer> mapZacxId = new HashMap<String, Integer>();
	private WebPaymentBridge paymentBridge;
	
	public ATMBankCardInfoPaymentAdapter(PaymentChannelActivity activity,
			Bundle savedInstanceState) {
		super(activity, savedInstanceState);
	}

	
	@Override
	public String getPageString() {
		return "zalosdk_atm_card_info";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_atm_card_info_new;
	}
	
	@Override
	protected PaymentTask getPaymentTask() {
		// OK handler shared by every validation alert below. It closes the payment only after the
		// third wrong autofill attempt; otherwise it just restores the submit button background.
		PaymentAlertDialog.OnOkListener oklistener = new PaymentAlertDialog.OnOkListener() {
			
			@Override
			public void onOK() {
				if(countFillError >= 3){
					isAutofill = false;
					amount.setText("");
					clearPaymentInfo(bankCode);
					enableOldPaymentView();
					owner.finish();
				}
				
				AbstractView.setBackgroundResource(submit_photo, R.drawable.zalosdk_border07);
			}
		};
		
		// Saved-card path: the card number is rebuilt and checked here, then copied into the
		// normal form fields so that the checks below and the submit task read the same widgets as
		// manual entry.
		if(isAutofill){
			String digitCardNo = "";
			// With password banks (opt bit 1) the four-digit field is hidden, so the stored digits
			// are used; other banks take them from the visible field.
			if(1 == (bankInfo.opt & 1)){
				digitCardNo = digit;
			}else{
				digitCardNo = ((EditText)owner.findViewById(R.id.fill_4_last_digit)).getText().toString().trim();
			}
			String sAmount = autofill_amount.getText().toString().trim();
			
			if(TextUtils.isEmpty(sAmount)){
				Utils.showAlertDialog(owner, "Vui lòng nhập số tiền",oklistener);
				return null;
			}
			
			// Example: a stored mask "123456xxxxxx" and the digits "7890" give "1234567890", whose
			// MD5 must equal autofill_cardNumberEncrypt.
			int indexX = autofill_cardNumber.indexOf("x");
			String realCardNo = autofill_cardNumber.substring(0, indexX)+digitCardNo;
			
			if(!Utils.md5(realCardNo).equals(autofill_cardNumberEncrypt)){
				countFillError +=1;
				Log.i("debuglog", "countFillError: " + countFillError);
				// The first two failures show a retry message, empty or wrong digits; the third
				// shows the limit message, and its OK handler then clears the saved card.
				if(countFillError < 3){
					if(TextUtils.isEmpty(digitCardNo)){
						Utils.showAlertDialog(owner, "Vui lòng nhập 4 số cuối mã thẻ",oklistener);
					}else{
						Utils.showAlertDialog(owner, "4 số cuối mã thẻ không chính xác",oklistener);
					}
				}else{
					Utils.showAlertDialog(owner, "Bạn đã nhập sai quá 3 lần cho phép",oklistener);
				}
				return null;
			}
			
			cardNumber.setText(realCardNo);
			amount.setText(sAmount);
			// Marks the amount field with a true tag under its own id, the same marker initPage
			// puts on the prefilled card fields.
			amount.setTag(amount.getId(), true);
			String cardpass = card_password_autofill.getText().toString();
			
			if(passEditText != null && !TextUtils.isEmpty(cardpass)){
				passEditText.setText(cardpass);
				passEditText.setTag(passEditText.getId(), true);
			}
		}
		Log.i("debuglog", "atmflag: " + atmFlag);
		// Bit 1 is tested first, so opt 3 needs only a password and skips the date checks, and opt
		// 0 skips both checks.
		if (1 == (atmFlag & 1)) {
			if(TextUtils.isEmpty(passEditText.getText().toString().trim())){
				String m = "Vui lòng nhập mật khẩu thẻ";
				
				Utils.showAlertDialog(owner, m,oklistener);
				
				return null;
			}
		} else if (2 == (atmFlag & 2) || 4 == (atmFlag & 4)) {
			// Bank codes containing "123PDAB" skip the card number and date checks; initCardDate
			// and findBank also hide the date row for them.
			if(!bankInfo.bankCode.contains("123PDAB")){ //Dong A ko can validate date
				if(!isAutofill){
					if(TextUtils.isEmpty(cardNumber.getText().toString().trim())){
						String m = "Vui lòng nhập mã thẻ";
						
						Utils.showAlertDialog(owner, m,oklistener);
						
						return null;
					}
				}
				
				
				
				// Labels for the month and year messages, read back from tags under the field ids;
				// a null label leaves the prompt without a suffix.
				String bankMonth = (String) getTag(R.id.zalosdk_month_ctl);
				
				if (TextUtils.isEmpty(cardMonth.getText().toString().trim())) {
					String m = "Vui lòng nhập tháng "
							+ (bankMonth == null ? "" : bankMonth);
					
					Utils.showAlertDialog(owner, m,oklistener);
					return null;
				}
				
				// A parse failure leaves 0, so both non-numeric text and "0" give the
				// invalid-month message; only 1 to 12 passes.
				int monthVal = 0;
				try {
					monthVal = Integer.parseInt(cardMonth.getText().toString().trim());
				} catch (Exception e) {
				}
				
				if (monthVal <= 0 || monthVal > 12) {
					String m = "Tháng " + bankMonth
							+ " không hợp lệ";
					
					Utils.showAlertDialog(owner, m,oklistener);
					return null;
				}
				
				String bankYear = (String) getTag(R.id.zalosdk_year_ctl);

				
				if (TextUtils.isEmpty(cardYear.getText().toString().trim())) {
					String m = "Vui lòng nhập năm "
							+ (bankYear == null ? "" : bankYear);
					Utils.showAlertDialog(owner, m,oklistener);
					return null;
				}
				
				// Starts at -1 so that unparsable text fails the check; only two-digit years 0 to
				// 99 pass, so "2025" is rejected.
				int yearVal = -1;
				try {
					yearVal = Integer.parseInt(cardYear.getText().toString().trim());
				} catch (Exception e) {
				}
				
				if (yearVal < 0 || yearVal > 99) {
					String m = "Năm " + bankYear + " không hợp lệ";
					
					Utils.showAlertDialog(owner, m,oklistener);
					return null;
				}
			}

		}
		
		 // Clears the shared VIB state and the one-time DAB flag before each new submit, so a
		 // payment that went through a VIB or DAB step earlier does not route this one.
		 resetVIBPAyment();
		 
		SubmitAtmBankCardSelectorTask task = new SubmitAtmBankCardSelectorTask();
		task.owner = this;

		// Clears the script and data left on the reused web bridge by an earlier attempt.
		if (paymentBridge != null) {
			paymentBridge.setScriptFile(null);
			paymentBridge.setData(null);
		}

		return task;
	}
	/**
	 * Chooses the expiry or issue wording from bit 4 of atmFlag, tags both date fields with that
	 * wording, and shows the date row unless the bank code contains "123PDAB".
	 */
	protected void initCardDate() {
		String strptext = "Ngày phát hành: ";
		if (4 == (atmFlag & 4)) {
			strptext ="Ngày hết hạn: ";
			cardMonth.setTag("hết hạn");;
			cardYear.setTag("hết hạn");
		} else {
			cardMonth.setTag("phát hành");
			cardYear.setTag("phát hành");
		}
		zalosdk_card_date_lb_ctl.setText(strptext);
		
		
		if(bankInfo != null && bankInfo.bankCode != null && bankInfo.bankCode.contains("123PDAB")){ 
			Log.i("shareerror", "view gone");
			owner.findViewById(R.id.date_container).setVisibility(View.GONE);
		}else{
			Log.i("shareerror", "view visible***");
			owner.findViewById(R.id.date_container).setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Fields used by bank detection, the logo popup and the web bridge. lastBankNumber holds the
	 * last matched card prefix; digit holds the stored last four digits used for password banks in
	 * autofill.
	 */
	String from;
	String lastBankNumber;
	boolean isCardNumberDetected;
	String digit;
	ImageView currentBankSelect;
	/**
	 * Logo size and spacing in pixels, computed by the global layout listener in initPage and used
	 * when the popup grid is first built.
	 */
	int imageMargin;
	int imageWidth;
	int imageHeight;
	/**
	 * True once the logo grid has been built, so later popups reuse the same image views and do
	 * not add them again.
	 */
	boolean isATMPopupShow;
	String statusUrl;
	
	@Override
	protected void initPage(Bundle savedInstanceState) {
		countFillError = 0;
		// Preference key "bankCodeSaveCard" holds the saved bank code; the saved card JSON is then
		// stored under that code as its own key, so an empty code or a missing entry gives the
		// normal manual form.
		prefs = owner.getSharedPreferences("zacPref", 0);
		bankCode = prefs.getString("bankCodeSaveCard", "");
		String autofill = prefs.getString(bankCode, "");

		
		//handle bank selector layout
		bankSelectorButton = owner.findViewById(R.id.atm_select_ok);
		// Confirms a logo chosen in the popup: it re-enables the form, looks up the bank by the
		// image tag and sets up the fields like findBank does. It does nothing until a logo has
		// been tapped.
		bankSelectorButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentBankSelect != null){
					isPopUpShow = false;
					isCardNumberDetected = true;
					Utils.enableDisableViewGroup((ViewGroup)owner.findViewById(R.id.container), true);
					owner.findViewById(R.id.popup_atm).setVisibility(View.INVISIBLE);
					
					bankInfo = StringResource.getBankInfoFromBankCode((String)currentBankSelect.getTag());
					if(bankInfo != null){
						atmFlag = bankInfo.opt;
						passEditText.setVisibility(View.GONE);
						owner.findViewById(R.id.date_container).setVisibility(View.GONE);
						payment_method_name.setText(bankInfo.nameDisplay);
					
						cardName.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
						cardName.setOnEditorActionListener(null);
						cardName.requestFocus();
						Utils.showKeyboard(owner, cardName);
						
						// Same bit order as the validation: the password field wins over the date
						// row, and opt 0 turns the holder name's keyboard action into Done, which
						// submits.
						if (1 == (atmFlag & 1)) {
							passEditText.setVisibility(View.VISIBLE);
							passEditText.setTypeface(Typeface.DEFAULT);
							passEditText.setHint("Mật mã thẻ " + bankInfo.nameDisplay);
							passEditText.setTag(passEditText.getId(), true);
						} else if (2 == (atmFlag & 2) || 4 == (atmFlag & 4)) {
							initCardDate();
						} else if (atmFlag == 0){ //Bank khong su dung mat khau
							cardName.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
							TextView.OnEditorActionListener dactionListener = new TextView.OnEditorActionListener() {

								@Override
								public boolean onEditorAction(
										TextView v,
										int actionId,
										KeyEvent event) {

									boolean pressEnd = false;
									if (actionId == EditorInfo.IME_ACTION_DONE
											|| (event != null
													&& event.getAction() == KeyEvent.ACTION_DOWN && event
													.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
										pressEnd = true;
										submit_photo.performClick();
									}
									return pressEnd;
								}
							};
							cardName.setOnEditorActionListener(dactionListener);
						}
					}
				}
				
			}
		});
		
		
		take_photo = (ImageButton)owner.findViewById(R.id.take_photo);
		take_photo.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				// From Android M on, the camera permission has to be requested at runtime with
				// request code 100; the camera starts only if it is already granted.
				if(ZPermissionManager.isAndroidMOrHigher()) {
					if (!ZPermissionManager.isPermissionGranted(owner, "android.permission.CAMERA")) {
						ZPermissionManager
								.requestPermission(owner, "android.permission.CAMERA", 100);
					} else startATMCamera();
				} else {
					startATMCamera();
				}
			}
		});
		
		submit_photo.setText(owner.getResources().getString(R.string.zalosdk_send));
		AbstractView.setBackgroundResource(submit_photo, R.drawable.zalosdk_border07);
		cardName = (EditText)owner.findViewById(R.id.cardHolderName);
		
		cardMonth = (EditText)owner.findViewById(R.id.zalosdk_month_ctl);
		cardYear = (EditText)owner.findViewById(R.id.zalosdk_year_ctl);
		
		passEditText = (EditText) owner.findViewById(R.id.card_password_ctl);
		passEditText.setTypeface(Typeface.DEFAULT);
		passEditText.setTransformationMethod(new PasswordTransformationMethod());
		
		card_password_autofill = (EditText) owner.findViewById(R.id.card_password);
		card_password_autofill.setTypeface(Typeface.DEFAULT);
		card_password_autofill.setTransformationMethod(new PasswordTransformationMethod());
		
		
		cardNumber = (EditText)owner.findViewById(R.id.cardNumber);
		amount = (EditText)owner.findViewById(R.id.chargeAmount);
		zalosdk_card_date_lb_ctl = (TextView)owner.findViewById(R.id.zalosdk_card_date_lb_ctl);
		
		final View btnEditCard = owner.findViewById(R.id.edit_card_manual);
		btnEditCard.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				btnEditCard.setEnabled(false);
				enableOldPaymentView();
			}
		});
		
		// Card number watcher: six or more characters trigger bank detection, clearing the field
		// resets the form, and one to five characters change nothing.
		cardNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				String currentCardNo = arg0.toString().trim();
				if(currentCardNo.length()>=6){
					findBank(currentCardNo);
				}else if(currentCardNo.length() == 0){
					initDefaultStateView();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});
		
		//Handle autofill
		autofill_amount = (EditText)owner.findViewById(R.id.chargeAmount_autofill);
		// A fixed order amount hides both amount inputs and copies the value into the autofill
		// field, where getPaymentTask reads it; otherwise a suggested amount only prefills both
		// fields.
		if (info.amount > 0){
			Utils.setViewVisible(owner, R.id.payment_method_amount, View.VISIBLE);

			amount.setVisibility(View.GONE);
			autofill_amount.setText(String.valueOf(info.amount));
			autofill_amount.setVisibility(View.GONE);
		}else if (info.suggestAmount> 0){
			amount.setText(String.valueOf(info.suggestAmount));
			autofill_amount.setText(String.valueOf(info.suggestAmount));
		}
		
		// Leaving the card number field with at least six digits and no detected bank opens the
		// logo popup so that the user can pick the bank by hand.
		cardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus && !isCardNumberDetected && cardNumber.getText().toString().trim().length()>=6){
					InputMethodManager imm = (InputMethodManager)owner.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(cardNumber.getWindowToken(), 0);

					showBankSelectorPopup();
				}
			}
		});
		
		// Shared Done/Enter handler that submits by clicking the submit button; it returns true
		// only when it handled the key.
		TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v,
					int actionId, KeyEvent event) {
					boolean pressEnd = false;
					if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
						pressEnd = true;
						submit_photo.performClick();
					}
					return pressEnd;
			}
		};
		
		TextView.OnEditorActionListener cartMonthlistener = new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean pressEnd = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT ||  (event != null && event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
					cardYear.requestFocus();
					pressEnd = true;
				}
				return pressEnd;
			}
			
		};
		
		cardMonth.setOnEditorActionListener(cartMonthlistener);
		// Clearing focus and requesting it again 200 ms later through the handler makes a tap
		// re-run focus handling on a field that already has focus.
		cardMonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cardMonth.clearFocus();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						cardMonth.requestFocus();
					}
				}, 200);
				
				
			}
		});
		
		cardYear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cardYear.clearFocus();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						cardYear.requestFocus();
					}
				}, 200);
				
				
			}
		});
		
		cardYear.setOnEditorActionListener(actionListener);
		
		passEditText.setOnEditorActionListener(actionListener);
		card_password_autofill.setOnEditorActionListener(actionListener);
		
		EditText last4DigitEt = (EditText)owner.findViewById(R.id.fill_4_last_digit);
		last4DigitEt.setOnEditorActionListener(actionListener);
		
		// With no saved card the manual form is shown; otherwise the JSON is read and the short
		// form is filled. Missing keys become empty strings, and a JSON error is only logged.
		if(TextUtils.isEmpty(autofill)){
			enableOldPaymentView();
		}else{
			/*
			 * isAutofill: true  : bat autofill
			 * isAutofill: false : tat autofill
			 */
			try{
				JSONObject autoObject = new JSONObject(autofill);
				autofill_cardName = autoObject.optString("autofill_cardName", "");
				autofill_cardNumber = autoObject.optString("autofill_cardNumber", "");
				autofill_cardMonth = autoObject.optString("autofill_cardMonth", "");
				autofill_cardYear = autoObject.optString("autofill_cardYear", "");
				autofill_cardNumberEncrypt = autoObject.optString("autofill_cardNumberEncrypt", "");
				digit = autoObject.optString("autofill_digit", "");
			}catch(Exception e){
				Log.e(getPageString(), e.getMessage());				
			}
			((TextView)owner.findViewById(R.id.card_name)).setText(autofill_cardName);
			cardName.setTag(cardName.getId(), true);
			cardName.setText(autofill_cardName);
			
			cardNumber.setTag(cardNumber.getId(), true);
			String realCardNo = "";
			// Seven groups of four digits with "-" as the separator are handed to
			// Utils.formatDigit for the displayed serial, while the field itself keeps the masked
			// number.
			String format = "4:4:4:4:4:4:4";
			realCardNo = Utils.formatDigit(format.split(":"), autofill_cardNumber, "-");
			// Setting the masked number fires the card watcher, but findBank ignores text that
			// contains "xxxx", so the saved bank is not replaced by detection.
			cardNumber.setText(autofill_cardNumber);
			((TextView)owner.findViewById(R.id.card_serial_number)).setText(realCardNo);
			
			
			bankInfo = StringResource.getBankInfoFromBankCode(bankCode);
			payment_method_name.setText(bankInfo.nameDisplay);
			if(1 == (bankInfo.opt & 1)){
				card_password_autofill.setVisibility(View.VISIBLE);
				card_password_autofill.setHint("Mật mã thẻ " + bankInfo.nameDisplay);
				
				owner.findViewById(R.id.fill_4_last_digit).setVisibility(View.GONE);
			}else if (2 == (bankInfo.opt & 2) || 4 == (bankInfo.opt & 4)){
				cardMonth.setText(autofill_cardMonth);
				cardMonth.setTag(cardMonth.getId(), true);
				
				cardYear.setText(autofill_cardYear);
				cardYear.setTag(cardYear.getId(), true);
			}
			Utils.setTextViewContent(owner, R.id.payment_method_description_save_card, info.displayInfo);
			disableOldPaymentView();
		}
		
		final View sv = owner.findViewById(R.id.atm_listsv);
		// Runs once, after the first layout, when the logo list's width is known. Example: a width
		// of 1000 px gives 400×200 logos with a 50 px margin in portrait, or 250×150 with a 30 px
		// margin in landscape.
		sv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removed first so that later layout passes do not recompute the sizes.
				sv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			    int izWidth = sv.getMeasuredWidth();
			    try{
                    boolean isPortrait = DeviceHelper.isScreenPortrait(owner);
                    if(isPortrait) {                        
                        imageWidth = (int)(izWidth * 0.4f); 
                        imageHeight = (int)(imageWidth * 0.5);
                        imageMargin = (int)(izWidth * 0.05f);
                    } else {                        
                        imageWidth = (int)(izWidth * 0.25f); 
                        imageHeight = (int)(imageWidth * 0.6);
                        imageMargin = (int)(izWidth * 0.03f);
                    }
                }catch(Exception e){}
			}
		});

		// Shows or hides each view that the page XML defines as a ZView according to its enable
		// flag; ids with no view in the layout are skipped.
		List<AbstractView> listAbstractViews = CommonXMLParser.getInstance(owner, getPageString()).getFactory().getListAbstractViews();
		for (AbstractView absView : listAbstractViews) {
		    if (absView instanceof ZView) {
		        ZView zview = (ZView) absView;
		        View v = owner.findViewById(zview.getId());
		        if (v != null) {
		            v.setVisibility(zview.isEnable() ? View.VISIBLE : View.GONE);
		        }
		    }
        }

        // The camera button is removed when the permission is not granted at this point, on SDK
        // levels below 11, or when OCR is turned off for the ATM channel.
        if (!Utils.isPermissionGranted(owner, "android.permission.CAMERA") || Build.VERSION.SDK_INT < 11 || (info.ocrOffChannels != null && info.ocrOffChannels.contains(ZaloPaymentInfo.OCROffChannel.ATM))) {
            take_photo.setVisibility(View.GONE);
            take_photo.setOnClickListener(null);
        }
	}
	
	/**
	 * Used when the card number is cleared: it resets detection and the remembered prefix and
	 * hides the password and date inputs, but keeps the name and date text.
	 */
	private void initDefaultStateView(){
		lastBankNumber = "";
		isAutofill = false;
		isCardNumberDetected = false;
		owner.findViewById(R.id.autofill_container).setVisibility(View.GONE);
		owner.findViewById(R.id.normal_form_container).setVisibility(View.VISIBLE);
		
		if(passEditText != null){
			passEditText.setText("");
			passEditText.setVisibility(View.GONE);
		}
		
		owner.findViewById(R.id.date_container).setVisibility(View.GONE);
		payment_method_name.setText("Thanh toán bằng ATM");
	}
	
	/**
	 * Leaves saved-card mode and clears every card input, unlike initDefaultStateView, which keeps
	 * some of them.
	 */
	private void enableOldPaymentView(){
		isAutofill = false;
		owner.findViewById(R.id.autofill_container).setVisibility(View.GONE);
		owner.findViewById(R.id.normal_form_container).setVisibility(View.VISIBLE);
		
		if(cardName != null){
			cardName.setText("");
		}
		
		if(cardNumber != null)
			cardNumber.setText("");
		
		if(passEditText != null){
			passEditText.setText("");
			passEditText.setVisibility(View.GONE);
		}
		
		if(cardMonth != null)
			cardMonth.setText("");
		
		if(cardYear != null)
			cardYear.setText("");
		
		owner.findViewById(R.id.date_container).setVisibility(View.GONE);
		payment_method_name.setText("Thanh toán bằng ATM");
	}
	
	private void disableOldPaymentView(){
		isAutofill = true;
		owner.findViewById(R.id.autofill_container).setVisibility(View.VISIBLE);
		owner.findViewById(R.id.normal_form_container).setVisibility(View.GONE);
	}
	
	public void disableCamera(){
		take_photo.setVisibility(View.GONE);
	}
	
	/**
	 * Matches the typed number against every supported bank's "~"-separated prefixes, after
	 * loading the bank list from XML. The first match sets bankInfo and the field layout. Example:
	 * with number "1234~5678", a card starting with 5678 matches, and later edits keeping the same
	 * prefix return early without resetting the fields.
	 */
	private void findBank(String currentCardNo){
		if(lastBankNumber == null){
			lastBankNumber = "";
		}
		// Masked saved-card numbers contain "xxxx" and are never matched.
		if(!currentCardNo.contains("xxxx")){
			CommonXMLParser.getInstance(owner, getPageString()).loadBankInfoFromXml();
			for(BankInfo bInfo: StringResource.bankSupport){
				if(!TextUtils.isEmpty(bInfo.number)){
					String[] cardFirstDigits = bInfo.number.split("~");
					for(String number : cardFirstDigits){
						if(currentCardNo.startsWith(number)){
							isCardNumberDetected = true;
							// A prefix that differs from lastBankNumber rebuilds the inputs; the
							// same prefix returns at once so text already typed in the password
							// field is kept.
							if(!lastBankNumber.equals(number)){
								atmFlag = bInfo.opt;
								passEditText.setVisibility(View.GONE);
								owner.findViewById(R.id.date_container).setVisibility(View.GONE);
								cardName.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
								cardName.setOnEditorActionListener(null);
								payment_method_name.setText(bInfo.nameDisplay);
								bankInfo = bInfo;
								
								if (1 == (atmFlag & 1)) {
									passEditText.setVisibility(View.VISIBLE);
									passEditText.setTypeface(Typeface.DEFAULT);
									passEditText.setHint("Mật mã thẻ " + bInfo.nameDisplay);
									passEditText.setTag(passEditText.getId(), true);
								} else if (2 == (atmFlag & 2) || 4 == (atmFlag & 4)) {
									initCardDate();
									
								} else {
									if (atmFlag == 0){
										cardName.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
										TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

											@Override
											public boolean onEditorAction(
													TextView v,
													int actionId,
													KeyEvent event) {

												boolean pressEnd = false;
												if (actionId == EditorInfo.IME_ACTION_DONE
														|| (event != null
																&& event.getAction() == KeyEvent.ACTION_DOWN && event
																.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
													pressEnd = true;
													submit_photo.performClick();
												}
												return pressEnd;
											}
										};
										cardName.setOnEditorActionListener(actionListener);
										
									}
								}
								
								lastBankNumber = number;
								
								Log.i("shareerror", "detect bank");
								
								// Codes containing "123PDAB" override the date branch: the date
								// row is hidden and the holder name's Done key submits.
								if(bankInfo.bankCode.contains("123PDAB")){ //Dong A ko can validate date
									owner.findViewById(R.id.date_container).setVisibility(View.GONE);
									cardName.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
									TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

										@Override
										public boolean onEditorAction(
												TextView v,
												int actionId,
												KeyEvent event) {

											boolean pressEnd = false;
											if (actionId == EditorInfo.IME_ACTION_DONE
													|| (event != null
															&& event.getAction() == KeyEvent.ACTION_DOWN && event
															.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
												pressEnd = true;
												submit_photo.performClick();
											}
											return pressEnd;
										}
									};
									cardName.setOnEditorActionListener(actionListener);
									
								}
								
								
								
								return;
							}else{
								return;
							}
						}
					}
				}
			}
			// isCardNumberDetected is reset only by initDefaultStateView, so after one match the
			// bank name stays shown even if later digits no longer match any prefix.
			if(!isCardNumberDetected){
				payment_method_name.setText("Thanh toán bằng ATM");
			}
		}
	}
	
	
	
	
	
	/**
	 * Opens the card camera screen; the accType extra is read by CameraActivity.
	 */
	public void startATMCamera(){
		Intent i = new Intent(owner, CameraActivity.class);
		i.putExtra("accType", 181);
		owner.startActivity(i);
	}
	
	/**
	 * Getters read the current field text and return "" when the field is not yet bound.
	 */
	public String getCardNumber(){
		String cNumber = "";
		try{
			cNumber = cardNumber.getText().toString();
		}catch(Exception e){}
		
		return cNumber;
	}
	
	public String getCardName(){
		String cName = "";
		try{
			cName = cardName.getText().toString();
		}catch(Exception e){}
		
		return cName;
	}
	
	public String getCardMonth(){
		String cMonth = "";
		try{
			cMonth = cardMonth.getText().toString();
		}catch(Exception e){}
		
		return cMonth;
	}
	
	public String getCardYear(){
		String cYear = "";
		try{
			cYear = cardYear.getText().toString();
		}catch(Exception e){}
		
		return cYear;
	}
	
	/**
	 * Compared against the payload's pageId; that value makes onJsPaymentResult offer
	 * online-payment registration instead of a plain alert.
	 */
	static public final int ERROR_NOT_REGISTER_ONLINE_PAYMENT_VIETINBANK = -18; //Khong dang ky thanh toan truc tuyen loi
	
	/**
	 * Builds the card submit task from the shared bridge, the flags and the bank code, and passes
	 * execute()'s result straight to onCompleted on the calling thread.
	 */
	private void smlSubmitCardInfo() {
		SubmitSmlCardInfoTaskNew task = new SubmitSmlCardInfoTaskNew();
		task.paymentBridge = paymentBridge;
		task.owner = this;
		task.atmFlag = atmFlag;
		task.bankCode = bankInfo.bankCode;

		task.onCompleted(task.execute());
	}
	
	/**
	 * Each page helper stores the image data or source and a page id in "zacPref", commits before
	 * navigating so the next adapter can read them, hands the bridge over through GlobalData and
	 * removes this adapter as its JavaScript interface. Only this helper and showSmlOtpPage use
	 * next adapter id 11; the others store one page id and open a different id.
	 */
	private void showVcbAccPage(String imgData, String imgSrc){
		Log.i(getClass().getName(), "show sml vcb login");
		
		SharedPreferences.Editor editor = owner.getSharedPreferences("zacPref", 0).edit();			
		editor.putString("optimg", imgData);
		editor.putString("otpimgsrc", imgSrc);
		editor.putInt("pageId", 11);
		editor.commit();
		GlobalData.paymentBridge = paymentBridge;
		paymentBridge.setPaymentJsInteface(null);
		PaymentAdapterFactory.nextAdapter(this, 11);
	}
	
	private void showVtbCaptchaPage(String imgData, String imgSrc){
		Log.i(getClass().getName(), "show vtb captcha page");
		
		SharedPreferences.Editor editor = owner.getSharedPreferences("zacPref", 0).edit();			
		editor.putString("optimg", imgData);
		editor.putString("otpimgsrc", imgSrc);
		editor.putInt("pageId", 2);
		editor.commit();
		GlobalData.paymentBridge = paymentBridge;
		paymentBridge.setPaymentJsInteface(null);
		PaymentAdapterFactory.nextAdapter(this, 12);
	}
	
	private void showDongAAccPage(String imgData, String imgSrc){
		SharedPreferences.Editor editor = owner.getSharedPreferences("zacPref", 0).edit();
		editor.putString("optimg", imgData);
		editor.putString("otpimgsrc", imgSrc);
		editor.putInt("pageId", 11);
		editor.commit();
		GlobalData.paymentBridge = paymentBridge;
		paymentBridge.setPaymentJsInteface(null);
		PaymentAdapterFactory.nextAdapter(this, 99);
	}
	
	private void showMBOtpPage(String imgData, String imgSrc, String submitScript){
		Log.i(getClass().getName(), "show mb otp page");
		
		SharedPreferences.Editor editor = owner.getSharedPreferences("zacPref", 0).edit();			
		editor.putString("optimg", imgData);
		editor.putString("otpimgsrc", imgSrc);
		editor.putString("submitScript", submitScript);
		editor.putInt("pageId", 2);
		editor.commit();
		GlobalData.paymentBridge = paymentBridge;
		paymentBridge.setPaymentJsInteface(null);
		PaymentAdapterFactory.nextAdapter(this, 13);
	}
	
	private void showSmlOtpPage(String imgData, String submitScript) {
		Log.i(getClass().getName(), "show sml otp");

		SharedPreferences.Editor editor = owner.getSharedPreferences("zacPref", 0)
				.edit();
		editor.putString("optimg", imgData);		
		editor.putString("submitScript", submitScript);		
		editor.putInt("pageId", 2);
		// Also stores the bank's captcha value for the OTP page.
		editor.putString("captcha", bankInfo.captcha);
		editor.commit();
		GlobalData.paymentBridge = paymentBridge;
		paymentBridge.setPaymentJsInteface(null);
		PaymentAdapterFactory.nextAdapter(this, 11);
	}
	
	@JavascriptInterface
	public void onJsPaymentResult(final String payloadStr) {
		Log.i("debuglog", "ATMBankCardInfoPaymentAdapter.java onJsPaymentResult: " + payloadStr);
		if(isVIB && PaymentAdapterFactory.getSmlVIBCardPaymentAdapter() != null && currentStep > 0){ //VIB
			PaymentAdapterFactory.getSmlVIBCardPaymentAdapter().onJsPaymentResult(payloadStr);
		}
		else if(bankInfo.bankCode.contains("123PDAB")  && PaymentAdapterFactory.getSmlDABCardPaymentAdapter() != null){ //DONG A
			Log.i("debuglog", "redirect js to dab=====");
			PaymentAdapterFactory.getSmlDABCardPaymentAdapter().onJsPaymentResult(payloadStr);
			
		}else{
			try {
				final JSONObject payload = new JSONObject(payloadStr);
				Log.i(getClass().getName() + " onJsPaymentResult", payload.toString());
	
					if(!shouldStop){
						owner.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									processingDlg.hideView();
									
									// A missing pageId defaults to 1, which means resubmitting the
									// card info.
									int pageId = payload.optInt("pageId", 1);
									
									// An empty image, or one starting with the empty data URI
									// "data:,", makes the helpers receive the image source URL
									// instead of inline image data.
									String optimg = payload.optString("otpimg", "");
									String otpimgsrc = payload.optString("otpimgsrc",
											"");
									String submitScript = payload.optString("submitScript",
											"znp_sml_submit_otp");
									String message = payload.optString("message", "");
									// A non-empty message is an error: it sets shouldStop from the
									// payload (default false), stops the bridge and shows either a
									// registration prompt or a plain alert, and no page is opened.
									if (!TextUtils.isEmpty(message)) {
										shouldStop = payload.optBoolean("shouldStop", false);
										String msg = payload.optString("message", "");
										Log.i("debuglog", "pageID: " + pageId + " msg: " + msg);
										
										alertDlg.hideOkButton(false);
										
										if(paymentBridge != null){
											paymentBridge.stopLoading();
										}
										
										if (pageId == ERROR_NOT_REGISTER_ONLINE_PAYMENT_VIETINBANK) {
							
											Utils.showConfirmDialog(owner, "Thông Báo",
													msg, "Đăng kí", "Hủy", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ebanking.vietinbank.vn/epayment/onlineregist/register.do"));
													owner.startActivity(i);
												}
											}, null);
							
										}else{
											alertDlg.showAlert(msg);
										}
						
										return;
									}else{
										if (pageId == 2) {
											// pageId 2 opens an OTP or captcha page picked by the
											// bank icon value; any icon other than the two checked
											// goes to the generic OTP page.
											if(bankInfo.icon.equals("vietinbank")) { //Vietinbank
												if(TextUtils.isEmpty(optimg) || optimg.startsWith("data:,")) {
													showVtbCaptchaPage(null, otpimgsrc);
												} else {
													showVtbCaptchaPage(optimg, null);
												}
											}else if (bankInfo.icon.equals("mbbank")) { // MB Bank redirect DOM page
												if(TextUtils.isEmpty(optimg) || optimg.startsWith("data:,")) {
													showMBOtpPage(null, otpimgsrc, submitScript);
												} else {
													showMBOtpPage(optimg, null, submitScript);
												}
											}else {
												showSmlOtpPage(optimg, submitScript);
											}
										}else if (pageId == 11){
											if(bankInfo.bankCode.contains("123PDAB")) { // DONG A
												Log.i("debuglog", "show dong a account page!!");
												
												if(TextUtils.isEmpty(optimg) || optimg.startsWith("data:,")) {
													showDongAAccPage(null, otpimgsrc);
												} else {
													showDongAAccPage(optimg, null);
												}
											}else{
												if(TextUtils.isEmpty(optimg) || optimg.startsWith("data:,")) {
													showVcbAccPage(null, otpimgsrc);
												} else {
													showVcbAccPage(optimg, null);
												}
											}
										}else if (pageId == 1) {
											// Here shouldStop defaults to true, so the card info
											// is submitted again only when the page sends false
											// explicitly.
											boolean stopLoading = payload.optBoolean("shouldStop", true);
											
											if(!stopLoading){
												processingDlg.showView(PaymentProcessingDialog.Status.ATMPROCESSING);
												smlSubmitCardInfo();
											}
										}else if (isVIB && pageId == 123435 && currentStep == 0) {
											showVibAccPage();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
							}
						});
					}
				
			} catch (Exception e) {
			    e.printStackTrace();
		    }
		}
	}
	
	private void showVibAccPage() {
		// Moves to step 1 so that later JavaScript results are forwarded to the VIB adapter.
		currentStep = 1;
		SharedPreferences.Editor editor = owner.getSharedPreferences("zacPref", 0).edit();
		editor.putInt("pageId", 123435);
		editor.commit();
		GlobalData.paymentBridge = paymentBridge;
		paymentBridge.setPaymentJsInteface(null);
		PaymentAdapterFactory.nextAdapter(this, 123435);
	}
	
	/**
	 * Static reset of the shared VIB step state; it also sets SubmitDabOtpTask.oneTime back to
	 * true.
	 */
	public static void resetVIBPAyment(){ //Reset 
		isVIB = false;
		currentStep = 0;
		SubmitDabOtpTask.oneTime = true;
		Log.i("debuglog", "===##########=======isDABCall========false=========#################");
	}
	
	
	@JavascriptInterface
	public void sml_check_step(String script) {
		paymentBridge.setScriptFile(script);
		smlSubmitCardInfo();
		Log.d("Debug sml_check_step: ", script);
	}
	
	@JavascriptInterface
	public void logDebug(String message) {
		Log.d("Debug webview: ", message);
	}
	
	/**
	 * The bridge is created once, with the application context, and this adapter registers as its
	 * JavaScript interface. Only this non-VIB path also publishes it in GlobalData.
	 */
	public void loadSmlPayUrl(String payUrl) {
		isVIB = false;
		if (paymentBridge == null) {
			paymentBridge = new WebPaymentBridge(owner.getApplicationContext());
			paymentBridge.setPaymentJsInteface(this);
		}
		GlobalData.paymentBridge = paymentBridge;
		Log.i("shareerror", "start load payurl: " + paymentBridge);

		paymentBridge.shouldHandle = true;
		paymentBridge.loadUrl(payUrl);
	}


	public void loadSmlVIBPayUrl(String payUrl) {
		isVIB = true;
		if (paymentBridge == null) {
			paymentBridge = new WebPaymentBridge(owner.getApplicationContext());
			paymentBridge.setPaymentJsInteface(this);
		}
		paymentBridge.shouldHandle = true;
		paymentBridge.loadUrl(payUrl);
		
	}
	
	/**
	 * Turns the supported banks, reloaded from XML, into {icon, code, name} objects in list order;
	 * a bank that fails to serialize is left out.
	 */
	protected JSONArray getBankLists() {
		JSONArray bankJSArray = new JSONArray();
		CommonXMLParser.getInstance(owner, getPageString()).loadBankInfoFromXml();
		for (BankInfo bInfo: StringResource.bankSupport) {
			JSONObject bankJS = new JSONObject();
			try {
				bankJS.put("icon", bInfo.icon);
				bankJS.put("code", bInfo.bankCode);
				bankJS.put("name", bInfo.nameDisplay);
				bankJSArray.put(bankJS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bankJSArray;
	}
	
	
	/**
	 * Disables the main form and shows the popup. The logo grid is built only on the first call,
	 * using the sizes from the layout listener, and the confirm button stays disabled until a logo
	 * is tapped.
	 */
	protected void showBankSelectorPopup() {
		Utils.enableDisableViewGroup((ViewGroup) owner.findViewById(R.id.container), false);
		owner.findViewById(R.id.popup_atm).setVisibility(View.VISIBLE);
		
		if(!isATMPopupShow){
			isATMPopupShow = true;
			try{
                boolean isPortrait = DeviceHelper.isScreenPortrait(owner);
                if(isPortrait) {
                    setUpBankPopUpPortrait(imageWidth, imageHeight, imageMargin);
                } else {
                    setUpBankPopUpLandScape(imageWidth, imageHeight, imageMargin);
                }
            }catch(Exception e){}

		}
		
		isPopUpShow = true;
		if(currentBankSelect == null){
		    bankSelectorButton.setClickable(false);
			AbstractView.setBackgroundResource(bankSelectorButton, R.drawable.zalosdk_border15);
		}
		
	}


	/**
	 * Lays the logos out in rows of two. The outer loop runs once for a non-empty list because it
	 * steps by count. Example: five banks give rows [0,1], [2,3] and [4, empty], and the empty
	 * padding object is skipped because it has no "code".
	 */
	private void setUpBankPopUpPortrait(int imageWidth, int imageHeight, int margin) throws JSONException {
		LinearLayout listctn = (LinearLayout) owner.findViewById(R.id.atm_listctn);
		JSONArray bankLists = getBankLists();
		JSONArray albumpos = new JSONArray();
		
		int count = bankLists.length();
		for(int i=0; i<count; i+=count){
			JSONArray package_pos = new JSONArray();
			for(int j=0; j<count; j+=2){
				JSONArray position_pos = new JSONArray();
				for(int k=0; k<2; k++){
					if((i+j+k) < count){
						JSONObject jsobJsonObject = bankLists.getJSONObject(i+j+k);
						position_pos.put(jsobJsonObject);
					}else{
						position_pos.put(new JSONObject());
					}
				}
				
				package_pos.put(position_pos);
			}
			albumpos.put(package_pos);
		}
		
		LinearLayout layout;
		float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, owner.getResources().getDisplayMetrics());
		for (int i = 0; i < albumpos.length(); i++) {
			JSONArray temp1 = albumpos.getJSONArray(i);
			for (int k = 0; k < temp1.length(); k++) {
				JSONArray temp = temp1.getJSONArray(k);
				if (temp.length() > 0) { 
					layout = new LinearLayout(listctn.getContext());
					layout.setOrientation(LinearLayout.HORIZONTAL);

					for (int j = 0; j < temp.length(); j++) {

						JSONObject json = temp.getJSONObject(j);						
						if (json.has("code")) {
							ImageView iv = new ImageView(owner);
							LinearLayout.LayoutParams param 
									= new LinearLayout.LayoutParams(
											imageWidth, imageHeight);
							param.width = imageWidth;
							param.height = imageHeight;
							// The left logo gets margin/2 on its right and the right logo margin/2
							// on its left, so the gap between them equals the outer margin.
							if(j % 2 == 0) {
							    param.setMargins(margin, margin, margin / 2, 0);
							} else {
							    param.setMargins(margin / 2, margin, margin, 0);
							}
							iv.setLayoutParams(param);
							// The bank code tag is what the confirm button uses to look up
							// bankInfo.
							iv.setTag(json.optString("code"));
							iv.setImageBitmap(getBankLogo(json.optString("icon")));
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							AbstractView.setBackgroundResource(iv, R.drawable.zalosdk_border12);

							iv.setPadding((int)borderWidth, (int)borderWidth, (int)borderWidth, (int)borderWidth);

							iv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Keeps one selection: the previous logo gets the normal
									// border back, the new one gets the highlight, and confirming
									// is enabled.
									if(currentBankSelect == null){
										currentBankSelect = (ImageView) arg0;
										AbstractView.setBackgroundResource(currentBankSelect, R.drawable.zalosdk_border08);
									}else{
										AbstractView.setBackgroundResource(currentBankSelect, R.drawable.zalosdk_border12);
										currentBankSelect = (ImageView) arg0;
										AbstractView.setBackgroundResource(currentBankSelect, R.drawable.zalosdk_border08);
									}
									bankSelectorButton.setClickable(true);
									AbstractView.setBackgroundResource(bankSelectorButton, R.drawable.zalosdk_border07);

								}
							});

							layout.addView(iv);	
						}
					}
					listctn.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}

			}

		}
	}
	
	/**
	 * Same grouping as the portrait grid, but each pair becomes a vertical column, centred
	 * vertically, with the half-margin split above and below.
	 */
	private void setUpBankPopUpLandScape(int imageWidth, int imageHeight, int margin) throws JSONException {
		LinearLayout listctn = (LinearLayout) owner.findViewById(R.id.atm_listctn);
		JSONArray bankLists = getBankLists();
		JSONArray albumpos = new JSONArray();
		
		int count = bankLists.length();
		for(int i=0; i<count; i+=count){
			JSONArray package_pos = new JSONArray();
			for(int j=0; j<count; j+=2){
				JSONArray position_pos = new JSONArray();
				for(int k=0; k<2; k++){
					if((i+j+k) < count){
						JSONObject jsobJsonObject = bankLists.getJSONObject(i+j+k);
						position_pos.put(jsobJsonObject);
					}else{
						position_pos.put(new JSONObject());
					}
				}
				
				package_pos.put(position_pos);
			}
			albumpos.put(package_pos);
		}
		
		LinearLayout layout;
		float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, owner.getResources().getDisplayMetrics());
		for (int i = 0; i < albumpos.length(); i++) {
			JSONArray temp1 = albumpos.getJSONArray(i);
			for (int k = 0; k < temp1.length(); k++) {
				JSONArray temp = temp1.getJSONArray(k);
				if (temp.length() > 0) {
					layout = new LinearLayout(listctn.getContext());
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER_VERTICAL);

					for (int j = 0; j < temp.length(); j++) {

						JSONObject json = temp.getJSONObject(j);						
						if (json.has("code")) {
							ImageView iv = new ImageView(owner);
							LinearLayout.LayoutParams param 
									= new LinearLayout.LayoutParams(
											imageWidth, imageHeight);
							param.width = imageWidth;
							param.height = imageHeight;
							if(j % 2 == 0) {
							    param.setMargins(0, margin, margin, margin / 2);
							} else {
							    param.setMargins(0, margin / 2, margin, margin);
							}
							iv.setLayoutParams(param);
							iv.setTag(json.optString("code"));
							iv.setImageBitmap(getBankLogo(json.optString("icon")));
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							AbstractView.setBackgroundResource(iv, R.drawable.zalosdk_border12);

							iv.setPadding((int)borderWidth, (int)borderWidth, (int)borderWidth, (int)borderWidth);

							iv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if(currentBankSelect == null){
										currentBankSelect = (ImageView) arg0;
										AbstractView.setBackgroundResource(currentBankSelect, R.drawable.zalosdk_border08);
									}else{
										AbstractView.setBackgroundResource(currentBankSelect, R.drawable.zalosdk_border12);
										currentBankSelect = (ImageView) arg0;
										AbstractView.setBackgroundResource(currentBankSelect, R.drawable.zalosdk_border08);
									}
									bankSelectorButton.setClickable(true);
									AbstractView.setBackgroundResource(bankSelectorButton, R.drawable.zalosdk_border07);

								}
							});

							layout.addView(iv);	
						}
					}
					listctn.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}

			}

		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void setupUIHideKeyBoard(final Activity activity,View view) {

	    //Set up touch listener for non-text box views to hide keyboard.
	    if(!(view instanceof EditText)) {
	        view.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                int viewId = v.getId();
					if (viewId != R.id.zalosdk_exit_ctl
							&& viewId != R.id.channel_back) {
						if (cardNumber.isFocused() && !isCardNumberDetected
								&& cardNumber.getText().toString().trim().length() >= 6) {
							InputMethodManager imm = (InputMethodManager) owner
									.getSystemService(Activity.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									cardNumber.getWindowToken(), 0);
							showBankSelectorPopup();
						}
					}
					Utils.hideSoftKeyboard(activity);
	                	
	                return false;
	            }
	        });
	    }

	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            setupUIHideKeyBoard(activity,innerView);
	        }
	    }
	}


	/**
	 * Returns the current bank's display name, or "" when no bank has been chosen.
	 */
	public String getCurrentBankName() {
		String bankName = "";
		try{
			bankName = bankInfo.nameDisplay;
		}catch(Exception e){}
		
		return bankName;
	}
	
	/**
	 * Returns the current bank code, or "" when no bank has been chosen.
	 */
	public String getCurrentCardCode() {
		String bankName = "";
		try{
			bankName = bankInfo.bankCode;
		}catch(Exception e){}
		
		return bankName;
	}
	
}
