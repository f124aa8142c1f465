/*
 * Handles the create-password step after activation: the user types a password twice, and the
 * update button enables only when both fields hold at least six characters. A click checks that
 * the two match, then sends phone, country code, uid, token and password through
 * CreatePasswordAsyncTask. On success, the forgot-password path ends the login through
 * onLoginCompleted. The registration path instead passes the returned profile data and the token
 * to the listener's onUpdateProfile. Arguments from newIstance are read in onCreateView.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;

public class ZaloWebCreatePasswordFragment extends ZaloWebLoginBaseFragment implements View.OnClickListener  {
	public interface ZaloWebCreatePasswordFragmentListener extends ZaloWebLoginBaseFragmentListener {
		void onUpdateProfile(String phoneNumber, String countryCode, long uid, String oauthCode, String name, String gender, String birthDay,
							 int zprotect, String socialId, String token);
	}

	private static final String TITLE = "Tạo mật khẩu";
	
	/**
	 * Typed view of the base listener set in onAttach; null when the cast fails or after onDetach,
	 * and the task callback then only hides the loading indicator.
	 */
	protected ZaloWebCreatePasswordFragmentListener listener;

	private EditText acc_password;
	private EditText acc_password_confirm;
	private View update;
	private String phoneNumber;
	private String countryCode;
	private long uid;
	private String token;
	private boolean isForgotPassword;
	
	private void checkButtonEnabled (){
		// Both fields must reach six characters, while matching is checked only on click; the
		// disabled look uses alpha 51 of 255.
		if (acc_password.getText().toString().length() >= 6 && acc_password_confirm.getText().toString().length() >= 6){
			update.setEnabled(true);				
			update.getBackground().setAlpha(255);
		} else {
			update.setEnabled(false);
			update.getBackground().setAlpha(51);
		}
	}
	
	/**
	 * One instance is attached to each field, and every edit re-evaluates the button from both
	 * fields.
	 */
	private class MyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			checkButtonEnabled();			
		}
		
	}
	
	public static ZaloWebCreatePasswordFragment newIstance(String phoneNumber, String countryCode, long uid, String token, boolean forgotPassword){		
		ZaloWebCreatePasswordFragment firstFragment = new ZaloWebCreatePasswordFragment();
		Bundle args = new Bundle();
		args.putString("phoneNumber", phoneNumber);
		args.putString("countryCode", countryCode);
		args.putLong("uid", uid);
		args.putString("token", token);
		args.putBoolean("isForgotPassword", forgotPassword);
		firstFragment.setArguments(args);
		return firstFragment;		
	}
	
	private void updatePassword() {
		final String password = acc_password.getText().toString();
		final String confimPassword = acc_password_confirm.getText().toString();
		
		// On mismatch both fields are cleared, which fires the watchers and disables the button
		// until the user retypes.
		if (password.equals(confimPassword) == false) {
			acc_password.setText("");
			acc_password_confirm.setText("");
			showMessageDialog(TITLE, "Xác nhận mật khẩu mới không khớp. Vui lòng thử lại.");
			return;
		}
		
		Context context = getContext(); 
		
		CreatePasswordAsyncTask.Request request = new CreatePasswordAsyncTask.Request();
		request.phone = phoneNumber;
		request.countryCode = countryCode;
		request.passwd = password;
		request.token = token;
		request.uid = uid;
	
		CreatePasswordAsyncTask.Callback callback = new CreatePasswordAsyncTask.Callback() {
			@Override
			public void onCompleted(CreatePasswordAsyncTask.Response response) {
				hideLoading();
				
				if (listener == null) {
					return;
				}
				
				if (response.code != 0) {
					showMessageDialog("THÔNG BÁO", response.message);
					return;
				}
				
				if (isForgotPassword) {
					// For this one fixed phone number the login ends with code -1 and empty values
					// instead of the server's uid and oathCode.
					if ("0999666666".equalsIgnoreCase(phoneNumber)) {
						onLoginCompleted(-1, 0L, "", 0, "", false);
					} else {
						onLoginCompleted(0, response.uid, response.oathCode, response.zprotect, response.displayName, false);
					}
				} else {
					// Registration path: the token from the arguments is passed on, not one from
					// the response.
					listener.onUpdateProfile(phoneNumber, countryCode, response.uid, response.oathCode, response.displayName, response.gender, response.dob, response.zprotect, response.socialId, token);
				}
			}
		};
		
		showLoading();
		new CreatePasswordAsyncTask(context, callback).execute(request);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		try {
			@SuppressWarnings("hiding")
			ZaloWebCreatePasswordFragmentListener listener = (ZaloWebCreatePasswordFragmentListener) super.listener;
			this.listener = listener;
		} catch (ClassCastException e) {
			Log.e(context.getClass().getSimpleName() + " must implement " + ZaloWebCreatePasswordFragmentListener.class.getSimpleName());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the update view triggers a submit; clicks from any other view are ignored.
		if (update == v){
			Utils.hideSoftKeyboard(getActivity());
			updatePassword();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int resourceId = Utils.getResourceId(getContext(), "zalosdk_fragment_zalo_web_create_password", "layout");
		Bundle arguments = getArguments();
		this.phoneNumber = arguments.getString("phoneNumber");
		this.countryCode = arguments.getString("countryCode");
		this.uid = arguments.getLong("uid");
		this.token = arguments.getString("token");
		// Read here rather than in onCreate, so the fields are reset each time the view is built;
		// a missing flag defaults to false.
		this.isForgotPassword = arguments.getBoolean("isForgotPassword", false);
		
		final View view = inflater.inflate(resourceId, container, false);
		
		acc_password = (EditText)view.findViewById(Utils.getResourceId(getContext(), "acc_password", "id"));
		acc_password.requestFocus();
		
		acc_password_confirm = (EditText)view.findViewById(Utils.getResourceId(getContext(), "acc_password_confirm", "id"));
		update = view.findViewById(Utils.getResourceId(getContext(), "update", "id"));
		update.setOnClickListener(this);
		
		setTouchHide(view, "parent0");	
		
		acc_password.addTextChangedListener(new MyTextWatcher());
		acc_password_confirm.addTextChangedListener(new MyTextWatcher());
		
		// Sets the initial disabled state before any typing.
		checkButtonEnabled();
		
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(TITLE);
		// Unlike the activation step, this screen hides the back button.
		hideBackButton();
	}
}
