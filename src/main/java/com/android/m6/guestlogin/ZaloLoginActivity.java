/*
 * Activity that runs Zalo OAuth and hands every outcome to the single static
 * AbstractFeatures.zalotaskcompleted callback. onCreate starts authentication, onActivityResult
 * forwards the result to ZaloSDK, and ZaloLoginListener maps each error code to onCancel or
 * onError before finishing. Error codes are passed as ints, and the callback is not cleared
 * afterwards.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.oauth.LoginVia;
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;

public class ZaloLoginActivity extends Activity
{
	static boolean active = false;
	private final int CANCEL_REQUEST_ZALOLOGIN = 64725;
	private ZaloLoginListener zalolistener;
	private boolean issocialfeature = true;
	private boolean isLogin = false;

	class ZaloLoginListener extends OAuthCompleteListener
	{
		@Override
		public void onAuthenError(int errorCode, String message)
		{
			Log.d(Constants.VNG_LOG, "AuthenError in Zalo Login: " + errorCode + " : " + message);
			// Cases ending in break continue to super.onAuthenError and finish(). -1111 and -1004
			// return early and skip both.
			switch (errorCode)
			{
				case -1114:
					AbstractFeatures.zalotaskcompleted.onCancel();
					finish();
					break;
				case -1111:
					AbstractFeatures.zalotaskcompleted.onCancel();
					finish();
					return;
				// The SDK message is replaced by a localized text before onError is called.
				case -1023:
					message = getResources().getString(R.string.mgs_zalo_error1023);
					AbstractFeatures.zalotaskcompleted.onError(errorCode, message);
					break;
				case -1011:
					AbstractFeatures.zalotaskcompleted.onCancel();
					break;
				// Signs out and authenticates again with the same listener. It returns without
				// finishing, so the activity waits for the retry. A failed sign-out is only
				// printed.
				case -1004:
					try
					{
						ZaloSDK.Instance.unauthenticate();
					}
					catch (InitializedException e)
					{
						e.printStackTrace();
					}
					ZaloSDK.Instance.authenticate(ZaloLoginActivity.this,
						zalolistener);
					return;
				// Also reached from onCreate when authentication cannot start.
				case 2:
					AbstractFeatures.zalotaskcompleted.onCancel();
					finish();
					break;
				default:
					// A non-empty SDK message is passed through; otherwise the default localized
					// text is used.
					if (message != null && message.length() != 0)
					{
						AbstractFeatures.zalotaskcompleted.onError(errorCode, message);
						break;
					}
					// Use common error code
					message = getResources().getString(R.string.mgs_zalo_errordefault);
					AbstractFeatures.zalotaskcompleted.onError(errorCode, message);
					break;
			}
			super.onAuthenError(errorCode, message);
			finish();
		}

		@Override
		public void onGetOAuthComplete(long zaloID, String oauthCode, String channelAppCode)
		{
			System.out.println("Login Zalo succesfully!");
			try
			{
				// Unlike the error paths, success checks the callback for null first. The activity
				// finishes even if the callback throws.
				if(AbstractFeatures.zalotaskcompleted != null)
					AbstractFeatures.zalotaskcompleted.onComplete(zaloID, oauthCode);
			}
			catch (Exception e)
			{
				System.out.println("Error in zalo login: "+ e.getMessage());
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println("Callback From Zalologin");
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// ZaloSDK delivers the result to zalolistener. A null data makes getIntExtra throw,
			// which is only logged.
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
			ZaloSDK.Instance.authenticate(ZaloLoginActivity.this, LoginVia.APP_OR_WEB, zalolistener);
		}
		catch (Exception e)
		{
			System.out.println("ZaloLogin: " + e.getMessage());
			// Failures are routed through error code 2, so the callback gets onCancel.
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
