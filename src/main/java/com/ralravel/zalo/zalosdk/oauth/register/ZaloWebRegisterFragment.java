/*
 * Phone-number entry screen for registering or recovering a password; the mode is chosen by
 * isForgotPassword. Continue strips the number to digits, checks it with
 * ValidatePhoneNumberAsyncTask, asks the user to confirm, and then calls
 * RequestActivationCodeAsyncTask. The outcome goes to the listener or to a message dialog. The
 * chosen country is kept as text such as "Vietnam (+84)" in the fragment arguments under
 * "regioncode", and the dialing code is cut out of that text when needed. A phone number passed in
 * through the arguments goes straight to the confirm dialog once the view exists.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.WebLoginActivity;
import com.ralravel.zalo.zalosdk.resource.R;

public class ZaloWebRegisterFragment extends ZaloWebLoginBaseFragment {

	public static interface ZaloWebRegisterFragmentListener extends
			ZaloWebLoginBaseFragment.ZaloWebLoginBaseFragmentListener {
		public void onClickSelectCountry();

		public void onClickTerm();

		public void onActivePhone(final String phoneNumber, String regionCode,
				String token, boolean isForgotPassword, String msg);

		public void onRegisterRelogin(String msg);

	}

	private EditText phoneNumber;
	private TextView term;
	private TextView countryCode;
	private TextView btn_continue;
	private ZaloWebRegisterFragmentListener listener;
	String forgotPhoneNumber;
	String countryCodeText = "";

	boolean isForgotPassword;

	public static ZaloWebRegisterFragment newIstance(
			boolean isForgotPassword, String phoneNumber) {
		ZaloWebRegisterFragment fragment = new ZaloWebRegisterFragment();

		Bundle data = new Bundle();
		data.putBoolean("isForgotPassword", isForgotPassword);
		data.putString("forgotPhoneNumber", phoneNumber);
		fragment.setArguments(data);

		return fragment;
	}

	private void clearNameInput() {
		phoneNumber.setText("");
	}

	private void disableBtnContinue() {
		btn_continue.setEnabled(false);
		// Alpha 51 out of 255 shows the disabled button at about one fifth opacity.
		btn_continue.getBackground().setAlpha(51);
	}

	private void displayClearImage() {
		phoneNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, Utils
				.getResourceId(getActivity(), "zalosdk_icon_x", "drawable"), 0);
	}

	private void enableBtnContinue() {
		btn_continue.setEnabled(true);
		btn_continue.getBackground().setAlpha(255);
	}

	private String getPhoneNumber() {
		if (this.phoneNumber == null || this.phoneNumber.getText() == null)
			return "";
		// Keeps only the digits, so "090 123-4567" becomes "0901234567".
		return this.phoneNumber.getText().toString().replaceAll("\\D", "");
	}

	/**
	 * Takes the text between the first "(" and the last ")", skipping the two characters "(+". So
	 * "Vietnam (+84)" gives "84", and text without a bracket pair gives "".
	 */
	private String getSelectedContryCode() {
		String temp = countryCodeText;
		int p0 = temp.indexOf("(");
		if (p0 > -1) {
			int p1 = temp.lastIndexOf(")");
			if (p1 > -1 && p1 > p0) {
				return temp.substring(p0 + 2, p1);
			}
		}
		return "";
	}

	private String getTitle() {
		return isForgotPassword ? "Quên mật khẩu" : "Đăng ký tài khoản";
	}

	private void hideClearImage() {
		phoneNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * Hides the loading view when the task ends. If the fragment is detached, listener is null and
	 * nothing more happens.
	 */
	private void requestActivationCode(final String phone,
			final String countryCode) {
		Context context = getContext();

		RequestActivationCodeAsyncTask.Request request = new RequestActivationCodeAsyncTask.Request();
		request.phone = phone;
		request.contryCode = countryCode;
		request.isForgotPwd = isForgotPassword;

		RequestActivationCodeAsyncTask.Callback callback = new RequestActivationCodeAsyncTask.Callback() {

			@Override
			public void onCompleted(RequestActivationCodeAsyncTask.Response response) {
				hideLoading();
				if (listener != null) {
					// -1030 asks for re-login and passes the raw response. -1031 still goes to
					// activation, with the server message. Any other non-zero code is shown in a
					// dialog, and 0 goes to activation with no message.
					if (response.code == -1030) {
						if (listener != null) {
							listener.onRegisterRelogin(response.raw);
						}
					} else if (response.code == -1031) {
						if (listener != null) {
							listener.onActivePhone(phone, countryCode,
									response.token, isForgotPassword,
									response.message);
						}
					} else if (response.code != 0) {
						showMessageDialog("THÔNG BÁO", response.message);
					} else {
						listener.onActivePhone(phone, countryCode,
								response.token, isForgotPassword, null);
					}
				}
			}
		};

		showLoading();
		new RequestActivationCodeAsyncTask(context, callback)
				.execute(request);
	}

	/**
	 * The displayed text takes its code from the current country text, such as "(+84) " plus the
	 * formatted number. Only OK sends the request, and cancel leaves the user on this screen to
	 * edit.
	 */
	private void showDialogConfirm(final String _phone,
			final String _countryCode) {
		String phone = "(+" + getSelectedContryCode() + ") "
				+ Utils.getFormatStringPhoneNumber(_phone, getSelectedContryCode());
		listener.showConfirmDialog(getActivity(), new WebLoginActivity.OnDialogClickListener() {

			@Override
			public void onClickOk() {
				if (listener != null) {
					requestActivationCode(_phone, _countryCode);
				}
			}

			@Override
			public void onCancel() {

			}
		}, "Xác nhận", phone, getString(R.string.confirm_regis),
				"THAY ĐỔI", "XÁC NHẬN");

	}

	/**
	 * Checks only that the raw field has some non-blank text. The value sent on is the digits-only
	 * number.
	 */
	private boolean validate() {
		if (phoneNumber.getText().toString().trim().length() == 0) {
			showMessageDialog("THÔNG BÁO", "Vui lòng nhập số điện thoại.");
			return false;
		}

		return true;
	}

	/**
	 * Asks the server about the number first, and the confirm dialog opens only on code 0. -1030
	 * gives a re-login, as in requestActivationCode.
	 */
	private void validatePhoneNumber(final String phone,
			final String countryCode) {
		if (validate()) {
			Context context = getContext();

			ValidatePhoneNumberAsyncTask.Request request = new ValidatePhoneNumberAsyncTask.Request();
			request.phone = phone;
			request.contryCode = countryCode;
			request.isForgotPwd = isForgotPassword;

			ValidatePhoneNumberAsyncTask.Callback callback = new ValidatePhoneNumberAsyncTask.Callback() {

				@Override
				public void onCompleted(ValidatePhoneNumberAsyncTask.Response response) {
					hideLoading();
					
					if (listener != null) {
						
						if (response.code == -1030) {
							if (listener != null) {
								listener.onRegisterRelogin(response.raw);
							}
						} else if (response.code != 0){
							showMessageDialog("THÔNG BÁO",
									response.message);
						} else {
							showDialogConfirm(phone, countryCode);
						}
					}
				}
			};

			showLoading();
			new ValidatePhoneNumberAsyncTask(context, callback)
					.execute(request);
		}
	}

	/**
	 * Puts a ClickableSpan over the same range and with the same flags, then removes the URLSpan.
	 * A tap calls onClickTerm instead of opening the href, and the link is drawn in black.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder,
			final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {
				if (listener != null) {
					Utils.hideSoftKeyboard(getActivity());
					listener.onClickTerm();
				}
			}

			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.BLACK);
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// If the base listener does not implement this interface, an error is logged and
			// listener stays null.
			listener = (ZaloWebRegisterFragmentListener) super.listener;
		} catch (ClassCastException e) {
			Log.e(context.getClass().getSimpleName()
					+ " must implement "
					+ ZaloWebRegisterFragmentListener.class
							.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		this.isForgotPassword = data.getBoolean("isForgotPassword");
		this.forgotPhoneNumber = data.getString("forgotPhoneNumber");
		// Default country, which onCreateView replaces with any "regioncode" in the arguments.
		countryCodeText = "Vietnam (+84)";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.zalo_web_regis_input_phone,
				container, false);
		phoneNumber = (EditText) rootView.findViewById(R.id.edti_phonenumber);
		countryCode = (TextView) rootView
				.findViewById(R.id.popup_select_country);
		btn_continue = (TextView) rootView.findViewById(R.id.btn_continue);

		term = (TextView) rootView.findViewById(R.id.term);

		setTextViewHTML(
				term,
				"Tiếp tục nghĩa là bạn đồng ý với các <a href='http://'><u>điều khoản</u></a> sử dụng.");

		Bundle bundle = getArguments();
		if (bundle != null) {
			// updateCountry keeps the chosen country here, so it stays when the view is made again.
			countryCodeText = bundle.getString("regioncode");
			if (TextUtils.isEmpty(countryCodeText))
				countryCodeText = "Vietnam (+84)";
			this.updateCountry(countryCodeText);
		}

		phoneNumber.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable.
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (phoneNumber.getCompoundDrawables() != null) {
						if (phoneNumber.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
							// The hit area is three icon widths from the right edge. With right
							// 1000 and a 24-pixel icon, a raw x of 928 or more clears the field.
							if (event.getRawX() >= (phoneNumber.getRight() - phoneNumber
									.getCompoundDrawables()[DRAWABLE_RIGHT]
									.getBounds().width() * 3)) {
								// x is pressed
								clearNameInput();
							}
						}
					}
				}
				// Returns false so the EditText still handles the touch for focus and the cursor.
				return false;
			}
		});

		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(getActivity());
				validatePhoneNumber(getPhoneNumber(), getSelectedContryCode());
			}
		});

		countryCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(getActivity());
				listener.onClickSelectCountry();
			}
		});

		phoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Both checks count every character typed, not only digits. The button enables
				// from 6 characters and the clear icon shows from 3.
				if (s.toString().length() > 5) {
					enableBtnContinue();
				} else {
					disableBtnContinue();
				}

				if (s.toString().length() > 2) {
					displayClearImage();
				} else {
					hideClearImage();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// The field starts empty, so the button starts disabled and the icon hidden until the
		// watcher runs.
		disableBtnContinue();
		hideClearImage();

		setTouchHide(rootView, "parent0");
		setTouchHide(rootView, "parent1");

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// With listener null, callbacks from tasks still running only hide the loading view.
		listener = null;
		Utils.hideSoftKeyboard(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getTitle());
		showBackButton();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!TextUtils.isEmpty(this.forgotPhoneNumber)) {
			// setText runs the watcher, which enables the button for a long enough number. The
			// confirm dialog then opens without the server check.
			this.phoneNumber.setText(this.forgotPhoneNumber);
			this.showDialogConfirm(this.getPhoneNumber(),
					this.getSelectedContryCode());
			// Cleared so that making the view again does not open the dialog a second time.
			this.forgotPhoneNumber = "";
		}
	}

	protected void setTextViewHTML(TextView term, String text) {
		CharSequence sequence = Html.fromHtml(text);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(),
				URLSpan.class);
		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		term.setText(strBuilder);
		// LinkMovementMethod is needed for the ClickableSpan to receive taps.
		term.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Needs the view from onCreateView, because it writes into countryCode.
	 */
	public void updateCountry(String value) {
		getArguments().putString("regioncode", value);
		this.countryCodeText = value;
		this.countryCode.setText(this.countryCodeText);
	}

}
