/*
 * Activity that runs Zalo OAuth and sends the outcome to whichever static callback is waiting.
 * onCreate reads the "isLogin" extra and starts ZaloSDK authentication. ZaloSDK later calls
 * ZaloLoginListener, fed by onActivityResult. In login mode, M6_LoginRequest.zalologinlistener is
 * preferred and SocialManagement.zalotaskcompleted is the fallback. Otherwise
 * ZLSocialManagement.zalotaskcompleted is used and cleared to null after each cancel or error.
 * Most outcomes finish the activity, except a -1004 retry and a shown error dialog.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.utils.SocialManagement;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.oauth.LoginVia;
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import vn.com.quadeno.corelogin.data.M6_LoginRequest;
import vn.com.quadeno.social.ZLSocialManagement;

public class M6_ZaloLoginActivity extends Activity
{
	static boolean active = false;
	private final int CANCEL_REQUEST_ZALOLOGIN = 64725;
	private ZaloLoginListener zalolistener;
	private boolean issocialfeature = true;
	/**
	 * Chooses between the login callbacks and the ZLSocialManagement callback in every handler
	 * below.
	 */
	private boolean isLogin = false;

	class ZaloLoginListener extends OAuthCompleteListener
	{
		@Override
		public void onAuthenError(int errorCode, String message)
		{
			Log.d(Constants.VNG_LOG, "M6_ZaloLoginActivity - onAuthenError: " + errorCode + "- " + message);
			// Cases ending in break fall through to super.onAuthenError and finish() at the
			// bottom. Cases ending in return skip both.
			switch (errorCode)
			{
				// Login mode either cancels the login listener or sends "User reject" to the
				// SocialManagement fallback. finish() runs here and again after the switch.
				case -1114:
					if(isLogin) {
						if (M6_LoginRequest.zalologinlistener != null)
							M6_LoginRequest.zalologinlistener.onCancel();
						else if (SocialManagement.zalotaskcompleted != null) {
                            SocialManagement.zalotaskcompleted.onError("-1114","User reject");
						}
					}
					else {
						if (ZLSocialManagement.zalotaskcompleted != null)
						{
							ZLSocialManagement.zalotaskcompleted.onCancel();
							ZLSocialManagement.zalotaskcompleted = null;
						}
					}
					finish();
					break;
				// Same routing as -1114, reported as "User back", but it returns, so
				// super.onAuthenError is not called.
				case -1111:
					if(isLogin) {
						if (M6_LoginRequest.zalologinlistener != null)
							M6_LoginRequest.zalologinlistener.onCancel();
						else if (SocialManagement.zalotaskcompleted != null) {
                            SocialManagement.zalotaskcompleted.onError("-1111","User back");
						}
					}
					else {
						if (ZLSocialManagement.zalotaskcompleted != null)
						{
							ZLSocialManagement.zalotaskcompleted.onCancel();
							ZLSocialManagement.zalotaskcompleted = null;
						}
					}
					finish();
					return;
				// The message is replaced by a localized text. In login mode the fallback hears
				// the error only when no login listener is set, and the login listener is cleared
				// without onCancel.
				case -1023:
					message = getResources().getString(R.string.mgs_zalo_error1023);
					if(isLogin) {
						if (M6_LoginRequest.zalologinlistener == null && SocialManagement.zalotaskcompleted != null)
							SocialManagement.zalotaskcompleted.onError("-1023", message);
						M6_LoginRequest.zalologinlistener = null;
					}
					else {
						if (ZLSocialManagement.zalotaskcompleted != null)
						{
							ZLSocialManagement.zalotaskcompleted.onCancel();
							ZLSocialManagement.zalotaskcompleted = null;
						}
					}
					break;
				// Cancels the ZLSocialManagement callback whatever the mode, and in login mode
				// also drops the login listener.
				case -1011:
					if (ZLSocialManagement.zalotaskcompleted != null)
					{
						ZLSocialManagement.zalotaskcompleted.onCancel();
						ZLSocialManagement.zalotaskcompleted = null;
					}
					if (isLogin)
						M6_LoginRequest.zalologinlistener = null;
					break;
				// Signs out and starts authentication again with the same listener. It returns
				// without finishing, so this activity stays up for the new attempt. A failed
				// sign-out is only printed.
				case -1004:
					try
					{
						ZaloSDK.Instance.unauthenticate();
					}
					catch (InitializedException e)
					{
						e.printStackTrace();
					}
					ZaloSDK.Instance.authenticate(M6_ZaloLoginActivity.this,
						zalolistener);
					return;
				// Also reached from onCreate when authentication cannot start.
				case 2:
					if(isLogin)
					{
						if (M6_LoginRequest.zalologinlistener != null)
							M6_LoginRequest.zalologinlistener.onCancel();
						else if (SocialManagement.zalotaskcompleted != null) {
							SocialManagement.zalotaskcompleted.onError("-2","Common error");
						}
					}
					else {
						if (ZLSocialManagement.zalotaskcompleted != null)
						{
							ZLSocialManagement.zalotaskcompleted.onCancel();
							ZLSocialManagement.zalotaskcompleted = null;
						}
					}
					finish();
					break;
				default:
					// Use common error code
					if (message == null || message.length() == 0)
					{
						message = getResources().getString(R.string.mgs_zalo_errordefault);							
					}
					try
					{
						MessageDialog mDialog = new MessageDialog(M6_ZaloLoginActivity.this);
						mDialog.setText(message);
						// this screen closes when the message does
						mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
						// Because of the return below, the activity stays open until the dialog is
						// dismissed, and the listener set above then finishes it.
						mDialog.show();
						if (isLogin) {
							if (M6_LoginRequest.zalologinlistener == null && SocialManagement.zalotaskcompleted != null)
								SocialManagement.zalotaskcompleted.onError(String.valueOf(errorCode), message);
							M6_LoginRequest.zalologinlistener = null;
						}
						else if (ZLSocialManagement.zalotaskcompleted != null)
						{
							ZLSocialManagement.zalotaskcompleted.onCancel();
							ZLSocialManagement.zalotaskcompleted = null;
						}
						return;
					}
					catch (Exception e)
					{
						// If the dialog cannot be shown, login mode reports "-1001" with the
						// exception text and the activity finishes at once.
						if(isLogin) {
							if (M6_LoginRequest.zalologinlistener != null)
								M6_LoginRequest.zalologinlistener.onCancel();
							else if (SocialManagement.zalotaskcompleted != null) {
								SocialManagement.zalotaskcompleted.onError("-1001", e.getMessage());
							} else if (SocialManagement.zalotaskcompleted != null) {
								SocialManagement.zalotaskcompleted.onError("-1001", e.getMessage());
							}
						}
						else {
							if (ZLSocialManagement.zalotaskcompleted != null)
							{
								ZLSocialManagement.zalotaskcompleted.onCancel();
								ZLSocialManagement.zalotaskcompleted = null;
							}
						}
						finish();							
					}
					break;
			}
			// Runs only for the cases that break.
			super.onAuthenError(errorCode, message);
			finish();
		}

		/**
		 * Login callbacks get zaloID as a string, while ZLSocialManagement gets the raw long and
		 * is not cleared here. The activity finishes even if a callback throws.
		 */
		@Override
		public void onGetOAuthComplete(long zaloID, String oauthCode, String channelAppCode)
		{
			System.out.println("Login Zalo succesfully!");
			try
			{
				if(isLogin) {
					if (M6_LoginRequest.zalologinlistener != null)
						M6_LoginRequest.zalologinlistener
								.onZaloLoginSuccessful(zaloID + "", oauthCode);
					else if (SocialManagement.zalotaskcompleted != null) {
						SocialManagement.zalotaskcompleted.onComplete(zaloID + "", "",
								oauthCode, "");
					}
				}
				else {
					if (ZLSocialManagement.zalotaskcompleted != null)
					{
						ZLSocialManagement.zalotaskcompleted.onComplete(zaloID, oauthCode);
					}
				}
				
				
			}
			catch (Exception e)
			{
				System.out.println("Error in zalo login: "+ e.getMessage());
			}
			finish();
		}
	}

	/**
	 * ZaloSDK turns the result into a call on zalolistener. A null data makes getIntExtra throw,
	 * which is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println("Callback From Zalologin");
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			ZaloSDK.Instance.onActivityResult(this, requestCode, resultCode, data);
			int error_id = data.getIntExtra("error", 0);
			Log.d(Constants.VNG_LOGTAG, "Zalo -onActivityResult: " + error_id);
		}
		catch (Exception e)
		{
			Log.d(Constants.VNG_LOGTAG, "Zalo -onActivityResult: " + e.getMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			zalolistener = new ZaloLoginListener();
			// Without extras, isLogin stays false and every outcome goes to ZLSocialManagement.
			if (getIntent().getExtras() != null)
			{
				issocialfeature = getIntent().getExtras().getBoolean("issocial");
				isLogin = getIntent().getExtras().getBoolean("isLogin");
			}
			ZaloSDK.Instance.authenticate(M6_ZaloLoginActivity.this, LoginVia.APP_OR_WEB, zalolistener);
		}
		catch (Exception e)
		{
			System.out.println("ZaloLogin: " + e.getMessage());
			// Any failure is routed through error code 2, so the waiting callback still hears
			// about it.
			if (zalolistener != null)
				zalolistener.onAuthenError(2, e.getMessage());
			finish();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.out.println("Destroy");
	}
}
