/*
 * Drives a full-screen login screen whose panels are shown and hidden inside one layout instead of
 * being separate activities. onCreate either adds the channel list built by MTOLoginUI or, when
 * the launching intent carries the force-protect flag, goes straight to the guest-protection form.
 * Channel taps come back through onClick(int), which starts a sign-in flow or opens the support
 * and ZingID panels. Most panel switches write the inherited currentScreen code (2000 login, 2001
 * support, 2002 register guest, 2003 recover guest, 2004 forgot password, 2005 ZingID form).
 * onBackPressed reads that code to step back one panel or, from 2000, cancel the login.
 */
package vn.com.quadeno.mto.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IForceRGAListener;
import com.android.m6.guestlogin.listener.ILoginListener;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.EmailValidator;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quadeno.mb.sdk.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.BaseSeaLogin;
import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.corelogin.data.M6_LoginRequest;

/**
 * Acts as the ILoginListener handed to MTOLoginUI, so the form's channel buttons call back into
 * onClick(int) here.
 */
public class MTO_MainLoginActivity extends BaseSeaLogin implements ILoginListener{
	
	/**
	 * Recreated on each submit in the recovery, registration and forgot-password forms, so it only
	 * ever holds the validator from the latest check.
	 */
	private EmailValidator emailValidator;
	/**
	 * Starts empty and stays empty unless the intent extra is non-empty, so the equalsIgnoreCase
	 * test in onCreate never sees null.
	 */
	private String FORCE_PROTECT_GUEST_ACCOUNT = "";
	
	/**
	 * Flips the hide-navigation, fullscreen and sticky-immersive flags as a group, so two calls in
	 * a row restore the original bitfield.
	 */
	@SuppressLint("NewApi")
	public void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // OR-ing in the sticky flag leaves the value unchanged only when that flag is already set;
        // if uiOptions already holds IMMERSIVE_STICKY, the comparison is true and the log reports
        // turning the mode off.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
   
        if (isImmersiveModeEnabled) {
        	Log.i("test", "Turning immersive mode mode off. ");
        } else {
        	Log.i("test", "Turning immersive mode mode on.");
        }

        // Hide navigation, fullscreen and sticky immersive flags are toggled together,
        // each only on the API levels that support it.
        if (Build.VERSION.SDK_INT >= 14) {
        	// XOR toggles rather than sets: a flag that is on is cleared and a flag that is off is
        	// raised.
        	newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= 16) {
        	newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 18) newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // The whole toggled bitfield is written back, so any other visibility flags the decor view
        // already had are kept.
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, otherwise the
		// platform throws, so this call stays ahead of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.mto_login_activity_newway);
		// 2000 marks the main login panel as current, which is the state in which back cancels the
		// login.
		currentScreen = 2000;
		try {
			Bundle bundleData = getIntent().getExtras();
			if (bundleData != null) {
				// A missing or empty extra becomes an empty string; any other value is kept as
				// sent.
				FORCE_PROTECT_GUEST_ACCOUNT = TextUtils.isEmpty(
						bundleData
						.getString(M6_LoginConstants.
								FORCE_PROTECT_GUEST_ACCOUNT)) ? ""
								: bundleData
								.getString(M6_LoginConstants.
										FORCE_PROTECT_GUEST_ACCOUNT);
			}
			// Show transition
			overridePendingTransition(R.anim.abc_slide_in_top,
					R.anim.abc_slide_in_bottom);
			
		} catch (Exception e) {
			// A failure while reading extras or setting the transition is only logged, and startup
			// continues with the flag left at its default.
			Log.e(Constants.VNG_LOGTAG, e.getMessage());
		}
		
		// The forced path runs only when the extra's value matches the constant's own text,
		// ignoring case; otherwise the normal channel list is added to channel_container.
		if (FORCE_PROTECT_GUEST_ACCOUNT.
				equalsIgnoreCase(M6_LoginConstants.
						FORCE_PROTECT_GUEST_ACCOUNT)) {
			this.ProtectGuestAccountHandling();
		} else {	
			((LinearLayout)findViewById(R.id.channel_container)).addView(
					new MTOLoginUI(MTO_MainLoginActivity.this,
							MTO_MainLoginActivity.this).initLoginForm(this));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Shows the guest-protection registration form in place of the login container and hides its
	 * back link, so the user can only register or use the continue link. It does not change
	 * currentScreen.
	 */
	private void ProtectGuestAccountHandling() {
		final RelativeLayout layoutcontain = (RelativeLayout) findViewById(
				R.id.loginContainer);
		RelativeLayout register_guest = (RelativeLayout) findViewById(
				R.id.email_guard_container);
		Button button = (Button) layoutcontain.findViewById(
				R.id.register_guest);
		
		TextView tvtitle = (TextView)((RelativeLayout) findViewById(
				R.id.gateway_root)).findViewById(R.id.title);
		layoutcontain.setVisibility(View.GONE);
		register_guest.setVisibility(View.VISIBLE);
		tvtitle.setText(getResources().getString(R.string.mto_title_registerguest));
		TextView tt_continue_login = (TextView) register_guest.findViewById(
				R.id.tt_continue_login);
		tt_continue_login.setVisibility(View.VISIBLE);
		// The back link is hidden only on this forced path; when the same form is opened from
		// support, its back link returns to support.
		RelativeLayout backtologin_back_form = (RelativeLayout) register_guest
				.findViewById(R.id.back_form);
		backtologin_back_form.setVisibility(View.GONE);
		tt_continue_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// A failure to show the progress dialog is swallowed so it cannot block the
					// login that follows.
					DialogManager.showProgress();
				} catch (Exception e) {
				}
				try {	
					// Reads the stored guest record under the GU_VN key, which is expected to be
					// JSON holding UserID and SessionID; the profile fields are passed on as empty
					// strings.
					String sea_acc = M6_LoginRequest.get(MTO_MainLoginActivity.this, 
							"GU_VN");
					JSONObject obj = new JSONObject(sea_acc);
					String m_userid = obj.getString("UserID");
					String m_userSess = obj.getString("SessionID");
					String m_nickname = "";
					String m_PassportID = "";
					String m_PassportType = "";
					String m_Gender = "";
					String m_Birthday = "";
					
					onSucessful(m_userid, m_nickname, m_userSess,
							"GU_VN",m_PassportID,m_PassportType,m_Gender,m_Birthday);
				
				} catch (Exception e) {
					// Any failure, such as unparsable JSON or a missing key, is shown in a popup
					// with code -3 instead of completing the login.
					showPopUp(
							MTO_MainLoginActivity.this, 
							"" + e.getMessage(),"-3");
				}
			}
		});
		
		// Wires the form's submit button, which is the path that actually protects the guest
		// account.
		registerGuestLogin(MTO_MainLoginActivity.this, register_guest);
	}

	/**
	 * Takes the current screen code and steps back one panel, resetting currentScreen to the
	 * parent's code. For example, 2004 (forgot password) hides that form, shows recover guest and
	 * sets 2003. Unknown codes do nothing.
	 */
	private void backtoLogin(int pos){
		final RelativeLayout layoutcontain = (RelativeLayout) findViewById(R.id.loginContainer);
		RelativeLayout support_container = (RelativeLayout) findViewById(R.id.support_container);
		RelativeLayout zingID_UI = (RelativeLayout) findViewById(R.id.loginZingIDForm);
		RelativeLayout register_guest = (RelativeLayout) findViewById(R.id.email_guard_container);
		TextView tvtitle = (TextView)((RelativeLayout) findViewById(R.id.gateway_root)).findViewById(R.id.title);
		switch (pos) {
		case 2001:
			currentScreen = 2000;
			layoutcontain.setVisibility(View.VISIBLE);
			support_container.setVisibility(View.GONE);
			tvtitle.setText(getResources().getString(R.string.mto_title_login));
			break;

		// Returns from the register form to support. The target is the same as in case 2003; only
		// the panel that is hidden differs.
		case 2002:
			currentScreen = 2001;
			support_container.setVisibility(View.VISIBLE);
			register_guest.setVisibility(View.GONE);
			tvtitle.setText(getResources().getString(R.string.mto_title_cs));
			break;
			
		case 2003:
			currentScreen = 2001;
			support_container.setVisibility(View.VISIBLE);
			RelativeLayout recover_guest = (RelativeLayout) findViewById(R.id.recover_guest);
			recover_guest.setVisibility(View.GONE);
			tvtitle.setText(getResources().getString(R.string.mto_title_cs));
			break;
			
		case 2004:
			currentScreen = 2003;
			RelativeLayout recover_guest2 = (RelativeLayout) findViewById(R.id.recover_guest);
			recover_guest2.setVisibility(View.VISIBLE);
			RelativeLayout forgot_pass = (RelativeLayout) findViewById(R.id.forgot_pass);
			forgot_pass.setVisibility(View.GONE);
			tvtitle.setText(getResources().getString(R.string.mto_title_recoverguest));
			break;
			
		// The ZingID form returns straight to the main login panel.
		case 2005:
			currentScreen = 2000;
			layoutcontain.setVisibility(View.VISIBLE);
			zingID_UI.setVisibility(View.GONE);
			tvtitle.setText(getResources().getString(R.string.mto_title_login));
			break;


		default:
			break;
		}
	}
	
	/**
	 * Clears the email field and installs the submit listener. A view keeps only one
	 * OnClickListener, so reopening the form replaces the handler rather than adding another.
	 */
	private void forgotpassword(final Activity act, RelativeLayout forgot_pass_form) {
		final EditText etemail = (EditText) forgot_pass_form.findViewById(R.id.email_recovery);
		etemail.setText("");
		Button submit_email_recovery_btn = (Button) forgot_pass_form.findViewById(R.id.submit_email_recovery);
		submit_email_recovery_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only input gets the generic prompt, and a non-empty but
				// malformed address gets the validation message; only a valid trimmed address
				// reaches forgotpass.
				if (TextUtils.isEmpty(etemail.getText().toString().trim())) {
					final MessageDialog dialog= new MessageDialog(
							act, 
							false, 
							false);
					dialog.setText(getResources().getString(R.string.mto_mgs_enter_protect_acc));
					dialog.onOKbtnClick(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					
				}else{
					emailValidator = new EmailValidator();
					if (!emailValidator.
							validate(etemail.getText().toString().trim())) {
						showDialog(act, getResources().getString(R.string.title_validate_email_protect_account));
					}else{
						forgotpass(act, etemail.getText().toString().trim());
					}	
				}	
			}
		});
	}

	/**
	 * Reads the cached list_channel_login JSON, an object whose support.list array holds entries
	 * with a name, and reveals the feature buttons named there. This method only makes buttons
	 * visible and never hides them.
	 */
	private void handleshowingfeature(Activity act, Button rg, Button ra) {
		String show_feauture = "";
		try {
			show_feauture =  ShareReference.get(act, "list_channel_login");
			String version = "";
			JSONObject jsobj = new JSONObject(show_feauture);
			JSONObject support = jsobj.getJSONObject("support");
			JSONArray list = support.getJSONArray("list");
			// The keys l0, l1 and so on only keep entries distinct. HashMap iteration order is
			// unspecified, which does no harm because each entry only sets a visibility.
			HashMap<String, String> map_fe = new HashMap<String, String>();
			for (int i =0; i <list.length(); i++) {
				// optString yields an empty string for an entry without a name, which matches
				// neither PA nor RA.
				version = list.getJSONObject(i).optString("name").toString();
				String feature_id = "l"+i;
				map_fe.put(feature_id, version);
			}	
			for (String key : map_fe.keySet()) {
				String fe = map_fe.get(key);
				// PA reveals the register-guest button only when Utilities.isShowProtectAccount
				// allows it; RA reveals the recovery button with no further check.
				if (fe.equalsIgnoreCase("PA")) {
					if (Utilities.isShowProtectAccount(act)) {
						// only show the protect account feature while the account is still a guest
						if (M6_LoginRequest.checkKeyExist(act,
								"GU_VN")) {
							rg.setVisibility(View.VISIBLE);
						}
					}
				} else if (fe.equalsIgnoreCase("RA")) {
					ra.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			// On a parse failure every button stays as the layout defined it.
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears both fields and installs the recovery submit listener, replacing any earlier one.
	 */
	private void recoverGuestLogin(final Activity act, RelativeLayout recover_guest_form) {
		final EditText etemail = (EditText) recover_guest_form.
				findViewById(R.id.email_guard);
		final EditText etpass = (EditText) recover_guest_form.
				findViewById(R.id.emailPass);
		etemail.setText("");
		etpass.setText("");
		Button submit_btn = (Button) recover_guest_form.findViewById(R.id.submit_email_guard);
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (TextUtils.isEmpty(etemail.getText().toString().trim()) || TextUtils.isEmpty(etpass.getText().toString().trim())) {
					final MessageDialog dialog= new MessageDialog(
							act, 
							false, 
							false);
					dialog.setText(getResources().getString(R.string.mto_mgs_enter_protect_acc));
					dialog.onOKbtnClick(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					
				}else{
					emailValidator = new EmailValidator();
					// The trimmed password must be longer than six characters: "abc123" (6) fails
					// and "abc1234" (7) passes. When both the password and the email fail, one
					// combined message is shown.
					if (etpass.getText().toString().trim().length() <=6 
							&& !emailValidator.
							validate(etemail.getText().toString().trim())) {
						showDialog(act, getResources().getString(R.string.title_validate_email_pass_protect_account));
					}else if (etpass.getText().toString().trim().length() <=6) {
						showDialog(act, getResources().getString(R.string.title_validate_pass_protect_account));
					}else if (!emailValidator.
							validate(etemail.getText().toString().trim())) {
						showDialog(act, getResources().getString(R.string.title_validate_email_protect_account));
					}else{
						// Reached only with a valid trimmed email and a password of at least seven
						// characters.
						RecoverGuestLogin(act, etemail.getText().toString().trim(), etpass.getText().toString().trim());
					}	
				}	
			}
		});
	}

	
	
	/**
	 * Works like the recovery form, plus a confirmation field that must also exceed six characters
	 * and equal the password after trimming.
	 */
	private void registerGuestLogin(final Activity act, RelativeLayout register_guest_form) {
		final EditText etemail = (EditText) register_guest_form.
				findViewById(R.id.email_guard);
		final EditText etpass = (EditText) register_guest_form.
				findViewById(R.id.emailPass);
		final EditText etconfirmpass = (EditText) register_guest_form.
				findViewById(R.id.emailPassconfirm);
		etemail.setText("");
		etpass.setText("");
		etconfirmpass.setText("");
		Button submit_btn = (Button) register_guest_form.findViewById(R.id.submit_email_guard);
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (TextUtils.isEmpty(etemail.getText().toString().trim()) || TextUtils.isEmpty(etpass.getText().toString().trim())) {
					final MessageDialog dialog= new MessageDialog(
							act, 
							false, 
							false);
					dialog.setText(getResources().getString(R.string.mto_mgs_enter_protect_acc));
					dialog.onOKbtnClick(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					
				}else{
					emailValidator = new EmailValidator();
					if (etpass.getText().toString().trim().length() <=6 
							&& !emailValidator.
							validate(etemail.getText().toString().trim())) {
						showDialog(act, getResources().getString(R.string.title_validate_email_pass_protect_account));
					}else if (etpass.getText().toString().trim().length() <=6) {
						showDialog(act, getResources().getString(R.string.title_validate_pass_protect_account));
					}else if (etconfirmpass.getText().toString().trim().length() <=6) {
						showDialog(act, getResources().getString(R.string.title_validate_pass_protect_account));
					}else if (!etpass.getText().toString().trim().equals(etconfirmpass.getText().toString().trim())) {
						showDialog(act, getResources().getString(R.string.title_validate_pass_ismatch_protect_account));
					}else if (!emailValidator.
							validate(etemail.getText().toString().trim())) {
						showDialog(act, getResources().getString(R.string.title_validate_email_protect_account));
					}else{
						ProtectGuestAccount(act, etemail.getText().toString().trim(), etpass.getText().toString().trim());
					}	
				}	
			}
		});
	}

	/**
	 * Shared one-button message dialog whose OK button only dismisses it.
	 */
	private void showDialog(Activity act, String dialogtitle) {
		
		final MessageDialog dialog = new MessageDialog(
				act, 
				false, 
				false);
		dialog.setText(dialogtitle);
		dialog.onOKbtnClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens the support panel and wires the navigation beneath it: register guest, recover guest
	 * and its forgot-password child, each with a back link. Each click sets currentScreen to the
	 * panel it shows, so onBackPressed and backtoLogin stay in step. All listeners are attached
	 * again on every call.
	 */
	private void showSupport(final Activity act){
		currentScreen = 2001;
		
		final TextView tvtitle = (TextView)((RelativeLayout) findViewById(
				R.id.gateway_root)).findViewById(R.id.title);
		tvtitle.setText(getResources().getString(R.string.mto_title_cs));
		final RelativeLayout layoutcontain = (RelativeLayout) findViewById(R.id.loginContainer);
		layoutcontain.setVisibility(View.GONE);
		final RelativeLayout support_container = (RelativeLayout) findViewById(R.id.support_container);
		RelativeLayout backtologin_back_form = (RelativeLayout) support_container.findViewById(R.id.back_login_form_from_support);
		backtologin_back_form.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentScreen = 2000;
				support_container.setVisibility(View.GONE);
				layoutcontain.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_login));
			}
		});
		final RelativeLayout register_guest = (RelativeLayout) findViewById(R.id.email_guard_container);
		Button button = (Button) support_container.findViewById(R.id.register_guest);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentScreen = 2002;
				support_container.setVisibility(View.GONE);
				register_guest.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_registerguest));
				// The form is cleared and rewired each time it opens, so earlier input is
				// discarded.
				registerGuestLogin(act, register_guest);
			}
		});
		RelativeLayout backtologin_back_form2 = (RelativeLayout) register_guest.findViewById(R.id.back_form);
		backtologin_back_form2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentScreen = 2001;
				register_guest.setVisibility(View.GONE);
				support_container.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_cs));
			}
		});
		
		
		Button recovery_guest = (Button)support_container.findViewById(R.id.recovery_guest);
		final RelativeLayout recover_guest = (RelativeLayout) findViewById(R.id.recover_guest);
		recovery_guest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentScreen = 2003;
				support_container.setVisibility(View.GONE);
				recover_guest.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_recoverguest));
				recoverGuestLogin(act, recover_guest);
				
				
			}
		});
		RelativeLayout backtologin_back_form3 = (RelativeLayout) recover_guest.findViewById(R.id.back_form);
		backtologin_back_form3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentScreen = 2001;
				recover_guest.setVisibility(View.GONE);
				support_container.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_cs));
			}
		});
		
		TextView forgot_pass = (TextView) recover_guest.findViewById(R.id.title_forget_pass);
		
		final RelativeLayout forgot_pass_form = (RelativeLayout) findViewById(R.id.forgot_pass);
		
		forgot_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentScreen = 2004;
				recover_guest.setVisibility(View.GONE);
				forgot_pass_form.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_forgotpass));
				forgotpassword(act, forgot_pass_form);
			}
		});
		
		RelativeLayout backtologin_back_form4 = (RelativeLayout) forgot_pass_form.findViewById(R.id.back_form_forgotpass);
		backtologin_back_form4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentScreen = 2003;
				forgot_pass_form.setVisibility(View.GONE);
				recover_guest.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_recoverguest));
			}
		});
		
		// The support panel becomes visible only after all its links are wired.
		support_container.setVisibility(View.VISIBLE);
		
		// Whether the register and recovery buttons appear depends on the cached channel list.
		handleshowingfeature(act, button, recovery_guest);
	}

	/**
	 * Switches to the ZingID username and password form, filled with the last used username and an
	 * empty password.
	 */
	private void showZingIDUI(final Activity act){
		currentScreen = 2005;
		
		final TextView tvtitle = (TextView)((RelativeLayout) findViewById(
				R.id.gateway_root)).findViewById(R.id.title);
		tvtitle.setText(getResources().getString(R.string.mto_title_loginzingid));
		final RelativeLayout layoutcontain = (RelativeLayout) findViewById(R.id.loginContainer);
		layoutcontain.getWidth();
		layoutcontain.setVisibility(View.GONE);
		final RelativeLayout zingID_UI = (RelativeLayout) findViewById(R.id.loginZingIDForm);
		RelativeLayout backtologin = (RelativeLayout) zingID_UI.findViewById(R.id.back_login_form);
		backtologin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentScreen = 2000;
				zingID_UI.setVisibility(View.GONE);
				layoutcontain.setVisibility(View.VISIBLE);
				tvtitle.setText(getResources().getString(R.string.mto_title_login));
			}
		});
		zingID_UI.setVisibility(View.VISIBLE);
		final EditText username = (EditText) zingID_UI.findViewById(R.id.userName);
		final EditText password = (EditText) zingID_UI.findViewById(R.id.userPass);
		
		// A failure reading the stored username is ignored, so the form still opens, only without
		// the username filled in.
		try {
			String theLastestUsername = ShareReference.get(act,M6_LoginRequest.ZINGID_THELASTEST_UID);
			username.setText(theLastestUsername);
			password.setText("");
		} catch (Exception e) {
		}
		
		Button submit = (Button) zingID_UI.findViewById(R.id.submit);
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are trimmed; if either is blank, a prompt is shown and no login is
				// attempted.
				if (TextUtils.isEmpty(username.getText().toString().trim()) || TextUtils.isEmpty(password.getText().toString().trim())) {
					final MessageDialog dialog= new MessageDialog(
							act, 
							false, 
							false);
					dialog.setText(getResources().getString(R.string.mto_mgs_enter_acc));
					dialog.onOKbtnClick(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					
				}else{
					ZingLogin(act, username.getText().toString().trim(), password.getText().toString().trim(), M6_LoginConstants.LOGIN_SHOW_UI);
				}
			}
		});
		
		
		
    }

	/**
	 * Dispatches on the channel code sent by the login form: 1004 Google sign-in, 1003
	 * processFBLogin, 1007 loginZalo, 1000 guest login and 1005 the ZingID form.
	 */
	@Override
	public void onClick(int loginType) {
		switch (loginType) {
		case 1004:
			// Play Services are checked first, so on a device without them a dialog is shown
			// instead of starting Google sign-in.
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setText("Google Play Services are not available.");
				dialog.show();
			} else {
				processGoogleSignIn(false);
			}
			break;
		case 1003:
			processFBLogin(false);
			break;
		case 1007:
			loginZalo(this, M6_LoginConstants.NORMAL_ZALO_LOGIN);
			break;
		case 1000:
			// If the guest login requires protection, the callback closes the progress dialog and
			// switches to the forced registration form.
			loginGuest(this, M6_LoginConstants.LOGIN_SHOW_UI,new IForceRGAListener() {
				
				@Override
				public void onForceProtectGuestAccount() {
					DialogManager.closeProcessDialog();
					ProtectGuestAccountHandling();
				}
			});
			break;
		case 1005:
			showZingIDUI(this);
			break;
		default:
			// R.id values are not compile-time constants in a library module
			if (loginType == R.id.support) {
				showSupport(this);
			}
			break;
		}
	}

	/**
	 * Super is not called, so the system default never runs; a currentScreen value not listed here
	 * makes back do nothing.
	 */
	@Override
	public void onBackPressed() {
		switch (currentScreen) {
		case 2001:
			backtoLogin(2001);
			break;
		case 2002:	
			backtoLogin(2002);
			break;
		case 2003:	
			backtoLogin(2003);
			break;
		case 2004:	
			backtoLogin(2004);
			break;
		case 2005:	
			backtoLogin(2005);
			break;
		case 2000:	
			// From the main panel, every registered observer is told the login was cancelled
			// before the activity finishes, so callers learn of the exit.
			for (M6_LoginManager.OnLoginListener listener : M6_LoginManager.observers) {
				listener.onLoginCanceled();
			}
			finish();
			break;
		default:
			break;
		}
		
	}
}
