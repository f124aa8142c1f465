/*
 * Shows a dialog that links an email and password to the guest account held in the
 * character-shifted access token read through ShareReference, in the format LoginUI writes. The
 * email must pass a pattern. The password must be 6–32 chars, outside a built-in list of common
 * passwords, and equal to its confirmation. Once these checks pass, doMapping restores the token,
 * splits it into user and session IDs and posts them with the credentials and a signature to the
 * updateInfo action. The M6_MappingListener receives onResult or onError, while a network failure
 * or a missing or malformed token shows a MessageDialog. The close button either dismisses or
 * reports onCancel with the IDs given through the setters, depending on setIsLoginForm.
 */
package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterUI extends Dialog implements View.OnClickListener {
	/*
	 * Passwords rejected as too simple
	 */
	private static HashMap<String, Boolean> simplePassList = new HashMap<String, Boolean>();
	static {
		simplePassList.put("password", true);
		simplePassList.put("123456", true);
		simplePassList.put("12345678", true);
		simplePassList.put("123456789", true);
		simplePassList.put("654321", true);
		simplePassList.put("7654321", true);
		simplePassList.put("765432", true);
		simplePassList.put("87654321", true);
		simplePassList.put("8765432", true);
		simplePassList.put("876543", true);
		simplePassList.put("987654321", true);
		simplePassList.put("98765432", true);
		simplePassList.put("9876543", true);
		simplePassList.put("987654", true);
		simplePassList.put("qwerty", true);
		simplePassList.put("dragon", true);
		simplePassList.put("baseball", true);
		simplePassList.put("football", true);
		simplePassList.put("letmein", true);
		simplePassList.put("monkey", true);
		simplePassList.put("696969", true);
		simplePassList.put("abc123", true);
		simplePassList.put("mustang", true);
		simplePassList.put("shadow", true);
		simplePassList.put("master", true);
		simplePassList.put("hunter", true);
		simplePassList.put("trustno1", true);
		simplePassList.put("ranger", true);
		simplePassList.put("buster", true);
		simplePassList.put("tigger", true);
		simplePassList.put("soccer", true);
		simplePassList.put("batman", true);
		simplePassList.put("killer", true);
		simplePassList.put("hockey", true);
		simplePassList.put("sunshine", true);
		simplePassList.put("pepper", true);
		simplePassList.put("daniel", true);
		simplePassList.put("access", true);
		simplePassList.put("joshua", true);
		simplePassList.put("maggie", true);
		simplePassList.put("starwars", true);
		simplePassList.put("silver", true);
		simplePassList.put("william", true);
		simplePassList.put("dallas", true);
		simplePassList.put("yankees", true);
		simplePassList.put("ashley", true);
		simplePassList.put("hello", true);
		simplePassList.put("amanda", true);
		simplePassList.put("orange", true);
		simplePassList.put("biteme", true);
		simplePassList.put("freedom", true);
		simplePassList.put("computer", true);
		simplePassList.put("thunder", true);
		simplePassList.put("nicole", true);
		simplePassList.put("ginger", true);
		simplePassList.put("heather", true);
		simplePassList.put("hammer", true);
		simplePassList.put("summer", true);
		simplePassList.put("corvette", true);
		simplePassList.put("taylor", true);
		simplePassList.put("fucker", true);
		simplePassList.put("austin", true);
		simplePassList.put("merlin", true);
		simplePassList.put("matthew", true);
		simplePassList.put("golfer", true);
		simplePassList.put("cheese", true);
		simplePassList.put("princess", true);
		simplePassList.put("martin", true);
		simplePassList.put("chelsea", true);
		simplePassList.put("patrick", true);
		simplePassList.put("richard", true);
		simplePassList.put("diamond", true);
		simplePassList.put("yellow", true);
		simplePassList.put("bigdog", true);
		simplePassList.put("secret", true);
		simplePassList.put("asdfgh", true);
		simplePassList.put("sparky", true);
		simplePassList.put("cowboy", true);
		simplePassList.put("camaro", true);
		simplePassList.put("anthony", true);
		simplePassList.put("matrix", true);
		simplePassList.put("falcon", true);
		simplePassList.put("iloveyou", true);
		simplePassList.put("bailey", true);
		simplePassList.put("guitar", true);
		simplePassList.put("jackson", true);
		simplePassList.put("purple", true);
		simplePassList.put("scooter", true);
		simplePassList.put("phoenix", true);
		simplePassList.put("aaaaaa", true);
		simplePassList.put("aaaaaaa", true);
		simplePassList.put("aaaaaaaa", true);
		simplePassList.put("morgan", true);
		simplePassList.put("tigers", true);
		simplePassList.put("porsche", true);
		simplePassList.put("mickey", true);
		simplePassList.put("maverick", true);
		simplePassList.put("cookie", true);
		simplePassList.put("nascar", true);
		simplePassList.put("peanut", true);
		simplePassList.put("justin", true);
		simplePassList.put("samantha", true);
		simplePassList.put("panties", true);
		simplePassList.put("steelers", true);
		simplePassList.put("joseph", true);
		simplePassList.put("snoopy", true);
		simplePassList.put("boomer", true);
		simplePassList.put("whatever", true);
		simplePassList.put("iceman", true);
		simplePassList.put("smokey", true);
		simplePassList.put("gateway", true);
		simplePassList.put("dakota", true);
		simplePassList.put("cowboys", true);
		simplePassList.put("eagles", true);
		simplePassList.put("chicken", true);
		simplePassList.put("zxcvbn", true);
		simplePassList.put("please", true);
		simplePassList.put("andrea", true);
		simplePassList.put("ferrari", true);
		simplePassList.put("knight", true);
		simplePassList.put("hardcore", true);
		simplePassList.put("melissa", true);
		simplePassList.put("compaq", true);
		simplePassList.put("coffee", true);
		simplePassList.put("booboo", true);
		simplePassList.put("johnny", true);
		simplePassList.put("bulldog", true);
		simplePassList.put("xxxxxx", true);
		simplePassList.put("987654", true);
		simplePassList.put("000000", true);
		simplePassList.put("111111", true);
		simplePassList.put("222222", true);
		simplePassList.put("333333", true);
		simplePassList.put("444444", true);
		simplePassList.put("555555", true);
		simplePassList.put("666666", true);
		simplePassList.put("777777", true);
		simplePassList.put("888888", true);
		simplePassList.put("999999", true);
		simplePassList.put("0000000", true);
		simplePassList.put("1111111", true);
		simplePassList.put("2222222", true);
		simplePassList.put("3333333", true);
		simplePassList.put("4444444", true);
		simplePassList.put("5555555", true);
		simplePassList.put("6666666", true);
		simplePassList.put("7777777", true);
		simplePassList.put("8888888", true);
		simplePassList.put("9999999", true);
		simplePassList.put("00000000", true);
		simplePassList.put("11111111", true);
		simplePassList.put("22222222", true);
		simplePassList.put("33333333", true);
		simplePassList.put("44444444", true);
		simplePassList.put("55555555", true);
		simplePassList.put("66666666", true);
		simplePassList.put("77777777", true);
		simplePassList.put("88888888", true);
		simplePassList.put("99999999", true);
		simplePassList.put("232323", true);
		simplePassList.put("2323232", true);
		simplePassList.put("23232323", true);
		simplePassList.put("131313", true);
		simplePassList.put("1313131", true);
		simplePassList.put("13131313", true);
		simplePassList.put("121212", true);
		simplePassList.put("1212121", true);
		simplePassList.put("12121212", true);
		simplePassList.put("123123", true);
		simplePassList.put("123123123", true);
		simplePassList.put("123abc", true);
		simplePassList.put("123ABC", true);
	}

	private Button btnRegister;
	private EditText  edtPassword, edEmail, edtPasswordConfirm;
	private ImageButton ibtnClose;
	private TextView txtvError;
	private LoadingDialog progressDialog;
	private boolean isShowAsDialog = false;
	private Context mAct;
	/**
	 * These are set through setmUserID and setmSessionID and used only when close reports
	 * onCancel; doMapping takes its IDs from the stored token instead.
	 */
	private String mUserID;
	private String mSessionID;
	/**
	 * When true, close dismisses the dialog; when false, close does not dismiss here but calls
	 * listener.onCancel with the stored IDs.
	 */
	private boolean isLoginForm = false;
	private M6_MappingListener listener;
	
	/**
	 * Create new Mapping UI
	 * @param act
	 * @param isShowAsDialog
	 * @param callback
	 */
	public RegisterUI(Context act, boolean isShowAsDialog, M6_MappingListener callback) {
		super(act, 
				isShowAsDialog ? 
					R.style.App51LoginRegisterDialogTheme :
							R.style.App51LoginRegisterDialogFullTheme);
		mAct = act;
		this.listener = callback;
		// Empty defaults mean onCancel receives "" rather than null when the setters were never
		// called.
		this.mUserID = "";
		this.mSessionID = "";
		this.isShowAsDialog = isShowAsDialog;
	}

	/**
	 * Set isLoginForm
	 * @param isLogin
	 */
	public void setIsLoginForm(boolean isLogin) {
		isLoginForm = isLogin;
	}

	/**
	 * Get isLoginForm
	 * @return isLoginForm
	 */
	private boolean isLoginForm() {
		return isLoginForm;
	}

	/**
	 * Set User ID
	 * @param userID
	 */
	public void setmUserID(String userID) {
		mUserID = userID;
	}

	/**
	 * Get User ID
	 * @return mUserID   
	 */
	private String getmUserID() {
		return mUserID;
	}

	/**
	 * Set session ID
	 * @param sessionId
	 */
	public void setmSessionID(String sessionId) {
		mSessionID = sessionId;
	}

	/**
	 * Get session ID
	 * @return mSessionID
	 */
	private String getmSessionID() {
		return mSessionID;
	}

	/*
	 * Private functions
	 */
	private boolean checkEmail(){
		// Unlike LoginUI, a valid email does not clear txtvError; checkPassConfirm clears it once
		// every check passes.
		boolean valid = false;
		Pattern pattern = Pattern
				.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
		String email = edEmail.getText().toString();
		if (email.length() == 0) {
			txtvError.setText(R.string.mto_register_email);
		} else if (!pattern.matcher(email).matches()) {
			txtvError.setText(R.string.mto_register_email_error);
		} else{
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
			// The list is consulted only for passwords that already passed the 6–32 length rule.
			if (simplePassList.containsKey(pass)) {
				txtvError.setText(R.string.mto_register_pass_too_simple_error);
			} else {
				valid = true;
			}
		}
		return valid;
	}

	private boolean checkPassConfirm() {
		boolean valid = false;
		String pass = edtPassword.getText().toString();
		// Outside 6–32 chars this returns false without touching txtvError, so checkPass's message
		// stays visible.
		if (pass.length() < 6 || pass.length() > 32) {
			// do nothing;

		} else {
			String passConfirm = edtPasswordConfirm.getText().toString();
			// The comparison is exact: "abc123" against "abc123 " is reported as not matching.
			if (pass.length() <= 5
					|| !pass.equals(passConfirm)) {
				txtvError.setText(R.string.mto_register_pass_not_match_error);
			} else {
				txtvError.setText("");
				valid = true;
			}
		}
		return valid;
	}

	/*
	 * Map the stored guest account to an email and password
	 */
	private void doMapping(String email, String newPass){
		// A null token means nothing is stored, which leads to the final else and the no-data
		// message.
		String accessToken = ShareReference.readFile(mAct);
		if(accessToken != null){
			char [] ac = accessToken.toCharArray();
			for (int i = 0 ; i < ac.length; i++) {
				// Reverses the +100 char shift applied when LoginUI saved the token.
				ac[i] = (char) (ac[i] - 100);
			}
			String accessTokenb = new String (ac);
			String [] acc = accessTokenb.split("-");
			// The token needs exactly three hyphen-separated parts. "12-ab-s9" gives userID
			// "12-ab" and sessionID "s9"; a sessionID containing a hyphen yields four parts and
			// falls to the no-data message.
			if (acc.length == 3) {
				// A new LoadingDialog is created for each request and is dismissed in both HTTP
				// callbacks.
				progressDialog = new LoadingDialog (mAct, false, false);
										
				progressDialog.show();			
					
				
				RequestParams params = new RequestParams();
				
				// This one string is sent as the timestamp and also signed.
				String TIME_STAMP = Long.toString(new Date().getTime());
				params.put("timestamp", TIME_STAMP);
				params.put("userID", acc[0] + "-"+acc[1]);
				params.put("sessionID", acc[2]);
				params.put("email", email);
				params.put("lang", Utilities.getcurrentLang());
				// As in LoginUI, the value returned by decryptString is both sent and signed.
				newPass = NativeSigner.decryptString(newPass);
				params.put("password", newPass);
				params.put("do", "Mappingv2.updateInfo");
				// The signed values are timestamp, email and password in that order, the same as
				// in LoginUI.
				params.put("sig",NativeSigner.buildSignature(new String[]{
						TIME_STAMP,
						email,
						newPass
				}));
				M6_HTTPModel.doPost(Constants.getURL(mAct), params, new M6_HTTPListener() {
				    @Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				    	progressDialog.dismiss();
				    	String text = new String(responseBody);
				    	try {
				    		JSONObject json = new JSONObject(text);
				    		// A missing or non-numeric returnCode throws and is reported through
				    		// onError with "-3".
				    		int returnCode = Integer.parseInt(json.getString("returnCode"));
				    		if(returnCode == 1) {		    			
				    			String data =  json.getString("data");
				    			JSONObject json_content = new JSONObject(data);
				    			//parse info user
				    			String [] user = json_content.getString("userID").split("-");
				    			// acc[2] is the sessionID from the stored token, captured by this
				    			// callback; the server's userID is cut to its first hyphen
				    			// segment.
				    			listener.onResult(user[0], "", json_content.getString("mail"), acc[2]);
				    		}
				    		else {
				    			// A non-success result passes the server's raw returnCode string
				    			// and message to onError.
				    			listener.onError(json.getString("returnCode"), json.getString("message"));
				    		}
						} catch (Exception e) {
							listener.onError(-3 + "", e.getMessage());
						}
				    }

				    @Override
				    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				    	// A network failure shows the generic error and does not call the
				    	// listener.
				    	progressDialog.dismiss();
				    	MessageDialog msg = new MessageDialog(mAct);
				    	msg.setText(R.string.mto_network_error);
				    	msg.show();	
				    }
				});
				
			}
			else{
				// Reached when a token exists but does not split into three parts.
				MessageDialog msg = new MessageDialog(mAct);
	    		msg.setText(R.string.mto_no_data);
	    		msg.show();
			}
		}
		else{
			MessageDialog msg = new MessageDialog(mAct);
    		msg.setText(R.string.mto_no_data);
    		msg.show();
		}		
					
	}

	/*
	 * Do register
	 */
	private void doRegister(){
		// Each check runs only if the previous one passed, so txtvError holds the first failure.
		if (checkEmail() && checkPass() && checkPassConfirm())  {						
			String email = edEmail.getText().toString();
			String pass = edtPassword.getText().toString();
			doMapping(email, pass);						
		}

	}

	/**
	 * Close dialog ~ dissMiss
	 */
	public void dissMiss() {
		this.dismiss();
	}

	/**
	 * Handle all click of button in the form
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibtnClose) {
			// The branch depends on the flag set by setIsLoginForm.
			if (isLoginForm()) {
				dissMiss();
			} else {
				listener.onCancel(getmUserID(), getmSessionID());
			}
		} else if (id == R.id.btnRegister) {
			doRegister();
		}

	}

	/*
	 * init UI
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isShowAsDialog) {
			setContentView(R.layout.mto_activity_register_v2_dialog);
		} else {
			setContentView(R.layout.mto_activity_register_v2_dialog);
		}

		// Outside taps do not dismiss, so closing goes through ibtnClose and its isLoginForm
		// branch.
		setCanceledOnTouchOutside(false);

		edtPassword = (EditText) findViewById(R.id.showPasswordAsPlainText);
		edtPasswordConfirm = (EditText) findViewById(R.id.edtPasswordConfirm);
		edEmail = (EditText) findViewById(R.id.edtEM);
		txtvError = (TextView) findViewById(R.id.txtvError);
		ibtnClose = (ImageButton) findViewById(R.id.ibtnClose);
		btnRegister = (Button) findViewById(R.id.btnRegister);

		ibtnClose.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		
		// Email
		edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Leaving the email field runs the email check, so its error shows before
					// submission.
					checkEmail();
				}
			}
		});

		
		edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Leaving the password field runs the length and common-password checks.
					checkPass();
				}				
			}
		});
		// checkPassConfirm
		edtPasswordConfirm.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					// On Enter key-up, the password and email are rechecked, and the confirmation
					// is compared only if both pass. Returning false below lets the key event
					// continue to default handling.
					case KeyEvent.KEYCODE_ENTER:
						if (checkPass() && checkEmail()) {
							checkPassConfirm();
						}
						break;
					}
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
