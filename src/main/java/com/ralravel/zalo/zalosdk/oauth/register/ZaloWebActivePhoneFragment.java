/*
 * Drives the activation-code step of phone registration or password recovery: it shows the phone
 * number, counts down while the user waits for a code, and sends the typed code to the server.
 * Arguments from newIstance are copied into fields in onCreate, and onCreateView wires the views
 * and starts the countdown through waitingActiveCode. When the countdown ends the resend link
 * appears. A resend fetches a fresh token that replaces the stored one, so the next submit carries
 * it. A successful submit hands the returned uid and token to the listener's onCreatePassword.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;

public class ZaloWebActivePhoneFragment extends ZaloWebLoginBaseFragment{
	/**
	 * Host callback, reached through the base fragment's listener, which onAttach casts to this
	 * type.
	 */
	public interface ZaloWebActivePhoneFragmentListener extends ZaloWebLoginBaseFragmentListener {
		void onCreatePassword(String phoneNumber, String countryCode, long uid, String token, boolean forgotPassword);
	}
	
	/**
	 * Countdown length in milliseconds; with one-second ticks it gives thirty seconds of waiting
	 * before the resend link appears.
	 */
	public static final long MAX_COUNTDOWN = 30000;

	private static final String TITLE = "Nhập mã kích hoạt";
	
	@SuppressWarnings("hiding")
	ZaloWebActivePhoneFragmentListener listener;
	
	TextView phone_number;
	TextView btn_continue;
	TextView currentCountDownText;
	TextView btnSendActiveAgain;
	EditText activeCodeEditText;
	CountDownTimer countDownTimer;
	
	/**
	 * Milliseconds left, kept apart from the timer's own value and lowered by 1000 per tick; reset
	 * to MAX_COUNTDOWN on each restart.
	 */
	long currentCountDown = MAX_COUNTDOWN;
		
	private String phoneNumber;
	private String countryCode;
	private String token;
	private boolean isForgotPassword;	
	/**
	 * Optional message shown once when the view is created, then cleared.
	 */
	private String message;
	
	private void disableBtnContinue (){
		btn_continue.setEnabled(false);
		// Alpha 51 of 255 leaves the background at about 20% opacity as the disabled look;
		// enableBtnContinue restores the full 255.
		btn_continue.getBackground().setAlpha(51);
	}
	
	private void enableBtnContinue (){
		btn_continue.setEnabled(true);
		btn_continue.getBackground().setAlpha(255);
	}

	/**
	 * Puts all the fragment's state in the argument bundle; onCreate reads these same keys back,
	 * so the fragment expects to be built here rather than by a bare constructor.
	 */
	public static ZaloWebActivePhoneFragment newIstance(String phoneNumber, String countryCode, String token, boolean forgot, String message) {
		ZaloWebActivePhoneFragment f = new ZaloWebActivePhoneFragment();
		Bundle args = new Bundle();
		args.putString("phoneNumber", phoneNumber);
		args.putString("countryCode", countryCode);
		args.putString("token", token);
		args.putBoolean("isForgotPassword", forgot);
		args.putString("message", message);
		f.setArguments(args);
		return f;
	}
	
	private void restartTimer(){
		// Cancels any running timer first so only one timer lowers currentCountDown at a time.
		stopTimer();
		
		currentCountDown = MAX_COUNTDOWN;
		countDownTimer = new CountDownTimer(MAX_COUNTDOWN, 1000) {
		     public void onTick(long millisUntilFinished) {		    	
		    	 // Example: the first tick lowers 30000 to 29000 and the label shows the resource
		    	 // text followed by 29.
		    	 currentCountDown -= 1000;
		    	 currentCountDownText.setText(getString(Utils.getResourceId(getContext(), "count_activecode", "string")) + " " + String.valueOf(currentCountDown / 1000) + " giây");
		     }

		     public void onFinish() {
		    	 timesUpWaitingActiveCode();
		     }
		  };
		  countDownTimer.start();
	}
	
	private void stopTimer(){
		if (countDownTimer != null){
			countDownTimer.cancel();
		}
	}
	
	/**
	 * Rejects only a code that is empty after trimming; four spaces enable the continue button,
	 * because the watcher counts untrimmed characters, yet fail here.
	 */
	private boolean validate() {
		String inputActive = activeCodeEditText.getText().toString().trim();
		
		if (inputActive.length() == 0) {
			showMessageDialog("THÔNG BÁO", "Vui lòng nhập mã kích hoạt.");
			return false;
		}

		return true;
	}
	
	private void submitActivationCode(String activationCode, final String phoneNumber, final String countryCode) {
		if (validate() == false) {
			return;
		}
		
		Context context = getContext();
		
		SubmitActivationCodeAsyncTask.Request request = new SubmitActivationCodeAsyncTask.Request();
		request.countryCode = countryCode;
		request.phoneNumber = phoneNumber;
		request.activationCode = activationCode;
		// Uses the current token field, which resendActivationCode may have replaced since the
		// fragment was created.
		request.token = this.token;
	
		SubmitActivationCodeAsyncTask.Callback callback = new SubmitActivationCodeAsyncTask.Callback() {
			@Override
			public void onCompleted(SubmitActivationCodeAsyncTask.Response response) {
				hideLoading();
				
				if (listener == null) {
					return;
				}
				
				// Any non-zero code is an error; the server's message is shown and the flow stays
				// on this screen.
				if (response.code != 0) {
					showMessageDialog("THÔNG BÁO", response.message);
					return;
				}
				listener.onCreatePassword(phoneNumber, countryCode, response.uid, response.token, isForgotPassword);	
			}
		};
		
		// The loading indicator is shown before the task runs and hidden first thing in the
		// callback.
		showLoading();
		new SubmitActivationCodeAsyncTask(context, callback).execute(request);
	}
	
	private void resendActivationCode() {
		Context context = getContext();
		RequestActivationCodeAsyncTask.Request request = new RequestActivationCodeAsyncTask.Request();
		request.phone = phoneNumber;
		request.contryCode = countryCode;
		request.isForgotPwd = isForgotPassword;
		
		RequestActivationCodeAsyncTask.Callback callback = new RequestActivationCodeAsyncTask.Callback() {
			@Override
			public void onCompleted(RequestActivationCodeAsyncTask.Response response) {
				hideLoading();
				if (listener == null) {
					return;
				}
				
				if (response.code != 0) {
					showMessageDialog("THÔNG BÁO", response.message);
					return;
				}
				
				// Stores the newly issued token so later submits send it, then hides the resend
				// link and restarts the countdown.
				token = response.token;
				btnSendActiveAgain.setVisibility(ViewGroup.GONE);
				waitingActiveCode();
			}
		};
		
		showLoading();
		new RequestActivationCodeAsyncTask(context, callback).execute(request);
	}

	/**
	 * Called when the timer ends: hides the countdown label and shows the resend link;
	 * waitingActiveCode makes the label visible again.
	 */
	private void timesUpWaitingActiveCode(){
		currentCountDownText.setVisibility(ViewGroup.INVISIBLE);
		btnSendActiveAgain.setVisibility(ViewGroup.VISIBLE);
	}
	
	private void waitingActiveCode(){
		currentCountDownText.setVisibility(ViewGroup.VISIBLE);
		restartTimer();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		try {
			@SuppressWarnings("hiding")
			ZaloWebActivePhoneFragmentListener listener = (ZaloWebActivePhoneFragmentListener) super.listener;
			this.listener = listener;
		} catch (ClassCastException e) {
			Log.e(context.getClass().getSimpleName() + " must implement " + ZaloWebActivePhoneFragmentListener.class.getSimpleName());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		phoneNumber = arguments.getString("phoneNumber");
		countryCode = arguments.getString("countryCode");
		token = arguments.getString("token");
		isForgotPassword = arguments.getBoolean("isForgotPassword");
		message = arguments.getString("message");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Utils.getResourceId(getContext(), "zalo_web_regis_active_code", "layout"), container, false);
		phone_number = (TextView)view.findViewById(Utils.getResourceId(getContext(), "phone_number", "id"));
		btn_continue = (TextView)view.findViewById(Utils.getResourceId(getContext(), "btn_continue", "id"));
		currentCountDownText = (TextView)view.findViewById(Utils.getResourceId(getContext(), "countresend", "id"));
		btnSendActiveAgain = (TextView)view.findViewById(Utils.getResourceId(getContext(), "btn_send_again", "id"));
		activeCodeEditText = (EditText)view.findViewById(Utils.getResourceId(getContext(), "edti_activecode", "id"));
		
		btnSendActiveAgain.setVisibility(ViewGroup.GONE);
		
		phone_number.setText("(+" + countryCode + ") " + Utils.getFormatStringPhoneNumber(phoneNumber, countryCode));
	
		String regis_send = getString(Utils.getResourceId(getContext(), "regis_send", "string"));
		SpannableString content = new SpannableString(regis_send);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		btnSendActiveAgain.setText(content);
		
		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(getActivity());
				submitActivationCode(activeCodeEditText.getText().toString().trim(), phoneNumber, countryCode);
			}
		});
		
		btnSendActiveAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resendActivationCode();
			}
		});
		
		activeCodeEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {  
                // Four or more characters, spaces included, enable the continue button; fewer
                // disable it again.
                if(s.toString().length()>3) {
                	enableBtnContinue();
                } else {
                	disableBtnContinue();
                }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
		// Starts disabled because the code field is empty, and the countdown begins as soon as the
		// view is built.
		disableBtnContinue();
		waitingActiveCode();
		setTouchHide(view, "parent0");
		setTouchHide(view, "parent1");
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stopping the timer keeps onTick from calling getString once the fragment is detached,
		// which would throw; clearing listener makes pending callbacks return early.
		stopTimer();
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(TITLE);
		showBackButton();
        Utils.hideSoftKeyboard(getActivity());
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Cleared after showing so the same instance does not repeat the dialog when its view is
		// recreated.
		if (!TextUtils.isEmpty(message)) {
			showMessageDialog("THÔNG BÁO", message);
			message = null;
		}
	}
}
