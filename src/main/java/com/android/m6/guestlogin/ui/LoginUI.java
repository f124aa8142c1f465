/*
 * Shows a sign-in dialog that checks an email and a 6–32 character password, then posts them with
 * a timestamp and a signature to the server's recoverData action. When the server returns a
 * returnCode of 1, the returned userID and sessionID are joined, character-shifted and saved
 * through ShareReference. The M6_RecoverListener then receives the account, and the dialog closes.
 * Server errors, parse errors and network failures show a MessageDialog instead. onCreate must run
 * (through show) before any click is handled, because it binds the views that the validators read.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginUI extends Dialog implements View.OnClickListener{
	
	private Button forgetPass, btnRegister;
	private EditText  edEmail, edtPassword;
	private TextView txtvError;
	private ImageButton ibtnClose;
	/**
	 * A new ProgressDialog is created for each login request and is dismissed by whichever HTTP
	 * callback fires.
	 */
	private ProgressDialog progressDialog;
	private boolean isShowAsDialog = false;
	private Context mAct;
		
	private M6_RecoverListener listener;
	
	/**
	 * Create new Login UI
	 * @param act parent context
	 */	
	public LoginUI(Context act, boolean isShowAsDialog, M6_RecoverListener callback) {
		// The flag only chooses the theme; onCreate loads the same layout either way.
		super(act, 
				isShowAsDialog ? 
					R.style.App51LoginRegisterDialogTheme :
						R.style.App51LoginRegisterDialogFullTheme);
		mAct = act;
		this.listener = callback;	
		this.isShowAsDialog = isShowAsDialog;
	}
		
	/*
	 * Check email
	 */
	private boolean checkEmail(){
		// Both validators write to the shared txtvError view, so the last check run decides the
		// message shown; a passing check clears it.
		boolean valid = false;
		Pattern pattern = Pattern
				.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
		String userName = edEmail.getText().toString();
		if (userName.length() == 0) {
			txtvError.setText(R.string.mto_register_email);
		} else if (!pattern.matcher(userName).matches()) {
			txtvError.setText(R.string.mto_register_email_error);
		} else{
			txtvError.setText("");
			valid = true;
		}
			
		return valid;
	}
	
	private boolean checkPass() {
		boolean valid = false;
		String pass = edtPassword.getText().toString();
		if (pass.length() == 0) {
			txtvError.setText(R.string.mto_register_require_pass_error);
		} else if (pass.length() < 6 || pass.length() > 32) {
			txtvError.setText(R.string.mto_register_pass_invalid_error);
		} else {
			txtvError.setText("");
			valid = true;
		}
		return valid;
	}
	
	
	private void doForget() {
		ForgetPasswordUI forget = new ForgetPasswordUI(mAct, true);	
		forget.show();
	}
	
	/*
	 * Recover account data with email and password
	 */
	private void doLogIn(String email, String pass){
		// The spinner stays up until onSuccess or onFailure dismisses it.
		progressDialog = ProgressDialog.show(getContext(), "", Constants.LOADING);
		
		ShareReference.get(mAct, Constants.COUNTRY_LOGIN);
		RequestParams params = new RequestParams();
		// This is milliseconds since the epoch, sent as the timestamp and also signed first, so
		// the same string must feed both.
		String TIME_STAMP = Long.toString(new Date().getTime());
		params.put("timestamp", TIME_STAMP);
		params.put("email", email);
		// The value sent and signed is whatever NativeSigner.decryptString returns, not the raw
		// field text.
		pass = NativeSigner.decryptString(pass);
		params.put("password", pass);
		params.put("lang", Utilities.getcurrentLang());
		params.put("do", "Mappingv2.recoverData");
		// The signature covers timestamp, email and password in that order, and they must match
		// the posted parameters.
		params.put("sig",NativeSigner.buildSignature(new String[] {
			TIME_STAMP,
			email,
			pass
		}));
		M6_HTTPModel.doPost(Constants.getURL(mAct), params, new M6_HTTPListener() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    	progressDialog.dismiss();
		    	String text = new String(responseBody) ;
		    	try {
		    		JSONObject json = new JSONObject(text);
		    		// returnCode arrives as a string and is parsed here; a missing or non-numeric
		    		// value throws and lands in the catch.
		    		int returnCode = Integer.parseInt(json.getString("returnCode"));
		    		if(returnCode == 1) {		    			
		    			String data =  json.getString("data");
		    			JSONObject json_content = new JSONObject(data);
		    			//parse info user
		    			String [] user = json_content.getString("userID").split("-");
		    			// The token is userID, a hyphen, then sessionID. RegisterUI splits it on
		    			// hyphens and needs exactly three parts; for example, userID "12-ab" and
		    			// sessionID "s9" give "12-ab-s9".
		    			String accessToken = json_content.getString("userID")+"-"+ json_content.getString("sessionID");
		    			char [] ac = accessToken.toCharArray();
		    			for (int i = 0 ; i < ac.length; i++) {
		    				// Each char is shifted up by 100 before saving; RegisterUI.doMapping
		    				// subtracts 100 to restore it.
		    				ac[i] = (char) (ac[i] + 100);
		    			}
		    	
		    			//save to file
		    			boolean check = ShareReference.writeFile(mAct, new String (ac));
		    			// Whatever the first write returns, the listener gets the first userID
		    			// segment, an empty second argument, the mail and the sessionID.
		    			if (check == true) {
		    				listener.onResult(user[0], "", json_content.getString("mail"), json_content.getString("sessionID"));	
		    			} else{
		    				ShareReference.writeFile(mAct, new String (ac));
		    				listener.onResult(user[0], "", json_content.getString("mail"), json_content.getString("sessionID"));
		    			}
		    			//close dialog
		    			dissMiss();
		    		}		    		
		    		else{
		    			MessageDialog msg = new MessageDialog(mAct);
						// 9009 goes with the server's own message; the catch below passes 9000
						// with the exception message.
						msg.setText(mAct.getString(R.string.mto_login_failed, 
								json.getString("message"), Integer.valueOf(9009)));
						msg.show();
		    		}
				} catch (Exception e) {
					MessageDialog msg = new MessageDialog(mAct);
					msg.setText(mAct.getString(R.string.mto_login_failed, 
							e.getMessage(), Integer.valueOf(9000)));
					msg.show();				
				}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    	// A network failure only shows the generic error; the listener is not called.
		    	progressDialog.dismiss();
		    	MessageDialog msg = new MessageDialog(mAct);
		    	msg.setText(mAct.getString(R.string.mto_network_error));
		    	msg.show();	
		    }
		});
	}
	/*
	 * Do login
	 */
	private void doLogin(){
		// The && short-circuits, so the password is checked only after the email passes, and
		// txtvError shows the first failing rule.
		if (checkEmail() && checkPass()) {				
			String pass = edtPassword.getText().toString();
			String email = edEmail.getText().toString();
			doLogIn(email, pass);			
		}
	}
	/**
	 * Close the dialog
	 */
	public void dissMiss() {
		this.dismiss();
	}
	
	/**
	 * Handle all click event
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Close dismisses without notifying the listener.
		if (id == R.id.ibtnClose) {
			dismiss();
		} else if (id == R.id.btnRegister) {
			doLogin();
		} else if (id == R.id.forgotPass) {
			doForget();
		}
	}
	
	/*
	 * init UI
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isShowAsDialog){
			setContentView(R.layout.mto_activity_login_v2_dialog);
		} else {
			setContentView(R.layout.mto_activity_login_v2_dialog);
		}
		// Outside taps do not dismiss, so the dialog closes only through ibtnClose or a successful
		// login.
		setCanceledOnTouchOutside(false);
		
		forgetPass = (Button) findViewById(R.id.forgotPass);
		edtPassword = (EditText) findViewById(R.id.showPasswordAsPlainText);
		edEmail = (EditText) findViewById(R.id.edtEM);
		// Caps the email input at 100 chars.
		edEmail.setFilters(new InputFilter[] { 
				new InputFilter.LengthFilter(100)});
		txtvError = (TextView) findViewById(R.id.txtvError);
		ibtnClose = (ImageButton) findViewById(R.id.ibtnClose);		
		btnRegister = (Button) findViewById(R.id.btnRegister);
		
		ibtnClose.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		forgetPass.setOnClickListener(this);
		
		
		edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Leaving the password field runs the length check early, so the error shows
					// before the button is pressed.
					checkPass();
				}				
			}
		});
		
		//Email
		edEmail.setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					//ignore
				}
				return false;
			}
		});	
	}
	
	/**
	 * Show dialog
	 */
	@Override
	public void show() {
		super.show();
	}
}
