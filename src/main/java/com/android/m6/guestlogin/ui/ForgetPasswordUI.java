/*
 * Asks for an email address and sends a signed password-reset request for it. Pressing the
 * register button validates the field with checkEmail; if it passes, the code posts timestamp,
 * email, action name and signature through M6_HTTPModel.doPost. The callbacks close the progress
 * dialog and report the outcome in a MessageDialog. Only a returnCode of 1 closes this dialog; a
 * not-found result, an unparsable reply or a network failure leaves it open for another try. The
 * Enter key runs validation alone, and the cancel button dismisses.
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
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPasswordUI  extends Dialog  implements View.OnClickListener {

	private Button btnRegister;
	private EditText edEmail;
	private TextView txtvError;
	private ProgressDialog progressDialog;
	private boolean isShowAsDialog = false;
	private Button cancel;
	private Context mAct;
	public ForgetPasswordUI(Context activity,boolean isShowAsDialog) {
		// The flag picks one of two themes here because a Dialog's theme is passed in when it is
		// constructed; the flag is also kept for onCreate.
		super(activity, isShowAsDialog?R.style.App51LoginRegisterDialogTheme:R.style.App51LoginRegisterDialogFullTheme);
		mAct = activity;
		this.isShowAsDialog= isShowAsDialog;
	}
	
	/**
	 * Returns true only for a non-empty address that matches the pattern, and writes a message
	 * into txtvError in every case, clearing it on success.
	 */
	private boolean checkEmail(){
		  boolean isSuccess = false;
		    Pattern pattern;
		    Matcher matcher;

		    final String USERNAME_PATTERN = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";

		    pattern = Pattern.compile(USERNAME_PATTERN);

		    String email = edEmail.getText().toString();
		    if (email.length() == 0) {
		        txtvError.setText(R.string.app51_register_email);
		    } else {
		        matcher = pattern.matcher(email);
		        if (matcher.matches()) {
		            txtvError.setText("");
		            isSuccess = true;
		        } else {
		            txtvError.setText(R.string.app51_register_email_error);
		        }
		    }
		    return isSuccess;
		
	}
	

	// request a password reset for the given email
	private void doLogInForgetPass(final String email){
				
		progressDialog = ProgressDialog.show(getContext(), "", Constants.LOADING);
		RequestParams params = new RequestParams();
		// Milliseconds since the epoch, as a decimal string; this one value is both sent as a
		// parameter and fed to the signature, so the two always agree.
		String timestamp = Long.toString(new Date().getTime()) ;

			params.put("timestamp", timestamp);
			params.put("email", email );
 
			
			params.put("do", "Forget.Password");
			// The signature covers timestamp and then email, in that order; the do parameter is
			// not among its inputs.
			params.put("sig", NativeSigner.buildSignature(new String[] {timestamp, email }));

			M6_HTTPModel.doPost(Constants.getURL(mAct), params,
					new M6_HTTPListener() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							progressDialog.dismiss();
							String res = new String(response);
							try {
									  JSONObject loginItem = new JSONObject(res);
	 
									  // returnCode is read as a string and then parsed, so a
									  // missing key or a non-numeric value throws and lands in the
									  // catch below, which reports a data error.
									  int status = Integer.parseInt(loginItem.getString("returnCode"));
									  if(status == 1){
										  // show dialog 
                                          MessageDialog msg = new MessageDialog(mAct);
                                          msg.setText(mAct.getString(R.string.mto_mapping_email_result,email));
                                          msg.show();
										  // Only this success path closes the form.
										  ForgetPasswordUI.this.dismiss();
										  
									  }else{
										  MessageDialog msg = new MessageDialog(mAct);
	                                      msg.setText(R.string.mto_not_found_email);
	                                      msg.show();

										  
									  }
								} catch (Exception e) {
                                    MessageDialog msg = new MessageDialog(mAct);
                                    msg.setText(R.string.mto_data_error);
                                    msg.show();
								}
							
						}

						@Override
						public void onFailure(int errorCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// Dismissed first in each callback, before any result dialog opens.
							progressDialog.dismiss();
							// handle response return a error

                            MessageDialog msg = new MessageDialog(mAct);
                            msg.setText(R.string.mto_network_error);
                            msg.show();
						}
					});
		
	}
	
	private void doLogin(){

		if (checkEmail()){
			doLogInForgetPass(edEmail.getText().toString());
		}
		
	}
	
	public void dissMiss(){
		this.dismiss();
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id==R.id.btnRegister){

			doLogin();

		}else if(id==R.id.edtCancel){
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both modes use the one layout, as LoginUI and RegisterUI do; only the theme differs.
		if (this.isShowAsDialog)
		setContentView(R.layout.mto_activity_forget_v2_dialog);
		else
		setContentView(R.layout.mto_activity_forget_v2_dialog);
		edEmail = (EditText) findViewById(R.id.edtEM);
		// Limits input to 100 characters before it ever reaches validation or the request.
		edEmail.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		txtvError = (TextView) findViewById(R.id.txtvError);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		cancel = (Button) findViewById(R.id.edtCancel);
		btnRegister.setOnClickListener(this);
		cancel.setOnClickListener(this);
		edEmail.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release and returns false, so after validation the Enter key
				// still reaches the field's default handling.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						checkEmail();
					}
				}
				return false;
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Checks run in order and the first match wins, so a message carrying one of the three codes
	 * overrides loginType -102; a null message throws NullPointerException at the first contains.
	 */
	public void showError(int loginType,String message){
	      if (message.contains("USERNAME_EXISTED")) {
              txtvError.setText(R.string.app51_register_username_existed_error);
          } else if (message.contains("USERNAME_INVALID")) {
              txtvError.setText(R.string.app51_register_username_sinvalid_error);
          } else if (message.contains("INPUT_NOT_VALID")) {
              txtvError.setText(R.string.app51_register_pass_too_simple_error);
          } else if (loginType == -102) {
              txtvError.setText(R.string.app51_login_not_connection);
          } else {
              txtvError.setText(R.string.app51_register_uknown_error);
          }
	}

	
}
