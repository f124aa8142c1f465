package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.oauth.register.SelectCountryAdapter;
import com.ralravel.zalo.zalosdk.oauth.register.ZaloWebActivePhoneFragment;
import com.ralravel.zalo.zalosdk.oauth.register.ZaloWebCreatePasswordFragment;
import com.ralravel.zalo.zalosdk.oauth.register.ZaloWebLoginFragment;
import com.ralravel.zalo.zalosdk.oauth.register.ZaloWebRegisterFragment;
import com.ralravel.zalo.zalosdk.oauth.register.ZaloWebUpdateProfileFragment;
import com.ralravel.zalo.zalosdk.resource.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The web login screen and the register / forgot-password screens after it. It hosts one fragment
 * at a time and ends with the result that Authenticator.receiveOAuthData reads (request 64725):
 * extras error, uid, code, isRegister and data {"data":{"display_name","zprotect"}}.
 */
public class WebLoginActivity extends FragmentActivity implements
		ZaloWebLoginFragment.ZaloWebLoginFragmentListener,
		ZaloWebRegisterFragment.ZaloWebRegisterFragmentListener,
		ZaloWebActivePhoneFragment.ZaloWebActivePhoneFragmentListener,
		ZaloWebCreatePasswordFragment.ZaloWebCreatePasswordFragmentListener,
		ZaloWebUpdateProfileFragment.ZaloWebUpdateProfileFragmentListener {

	public interface OnDialogClickListener {
		void onClickOk();

		void onCancel();
	}

	private static final String TERM_URL = "https://oauth.zaloapp.com/v3/term";

	private TextView title;
	private View back, loading;

	public static Intent newIntent(Activity activity, boolean isRegister) {
		return new Intent(activity, WebLoginActivity.class).putExtra("isRegister", isRegister);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zalosdk_activity_web_login);
		title = (TextView) findViewById(R.id.zalosdk_title);
		loading = findViewById(R.id.zalosdk_loading);
		back = findViewById(R.id.zalosdk_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (savedInstanceState == null)
			show(getIntent().getBooleanExtra("isRegister", false) ? ZaloWebRegisterFragment.newIstance(false, null)
					: ZaloWebLoginFragment.newIstance(null), false);
	}

	private void show(Fragment fragment, boolean addToBackStack) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.zalosdk_fragment_container, fragment);
		if (addToBackStack)
			transaction.addToBackStack(null);
		transaction.commit();
	}

	/** The screens that hide the back button (create password, update profile) cannot be left backwards. */
	@Override
	public void onBackPressed() {
		if (back.getVisibility() == View.VISIBLE)
			super.onBackPressed();
	}

	// ---- ZaloWebLoginBaseFragmentListener

	@Override
	public void onLoginCompleted(int errorCode, long uid, String code, int zprotect, String displayName,
			boolean isRegister) {
		Intent data = new Intent().putExtra("error", errorCode).putExtra("uid", uid).putExtra("code", code)
				.putExtra("isRegister", isRegister);
		if (errorCode == 0) {
			try {
				data.putExtra("data", new JSONObject().put("data",
						new JSONObject().put("display_name", displayName).put("zprotect", zprotect)).toString());
			} catch (Exception e) {
			}
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void setTitle(String text) {
		title.setText(text);
	}

	@Override
	public void showBackButton() {
		back.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideBackButton() {
		back.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		loading.setVisibility(View.GONE);
	}

	@Override
	public void showMessageDialog(String title, String message) {
		if (!isFinishing())
			new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}

	@Override
	public void showConfirmDialog(Activity activity, final OnDialogClickListener listener, String title, String phone,
			String message, String cancelText, String okText) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(phone + "\n" + message)
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickOk();
					}
				}).show();
	}

	// ---- the login page's script bridge (called off the main thread)

	@Override
	public void onForgotPassword(final String phoneNumber) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(ZaloWebRegisterFragment.newIstance(true, phoneNumber), true);
			}
		});
	}

	@Override
	public void onRegister() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(ZaloWebRegisterFragment.newIstance(false, null), true);
			}
		});
	}

	// ---- register and forgot-password steps

	@Override
	public void onClickSelectCountry() {
		final ArrayList<String> countries = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(R.array.zalosdk_countries)));
		new AlertDialog.Builder(this).setTitle(R.string.zalosdk_select_country)
				.setAdapter(new SelectCountryAdapter(this, countries), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Fragment current = getSupportFragmentManager().findFragmentById(R.id.zalosdk_fragment_container);
						if (current instanceof ZaloWebRegisterFragment)
							((ZaloWebRegisterFragment) current).updateCountry(countries.get(which));
					}
				}).show();
	}

	@Override
	public void onClickTerm() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpClientRequest.route(TERM_URL))));
	}

	@Override
	public void onActivePhone(String phoneNumber, String regionCode, String token, boolean isForgotPassword,
			String msg) {
		show(ZaloWebActivePhoneFragment.newIstance(phoneNumber, regionCode, token, isForgotPassword, msg), true);
	}

	/** The number is registered already: back to the login page, which shows the server's answer. */
	@Override
	public void onRegisterRelogin(String msg) {
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		show(ZaloWebLoginFragment.newIstance(msg), false);
	}

	@Override
	public void onCreatePassword(String phoneNumber, String countryCode, long uid, String token,
			boolean forgotPassword) {
		show(ZaloWebCreatePasswordFragment.newIstance(phoneNumber, countryCode, uid, token, forgotPassword), true);
	}

	@Override
	public void onUpdateProfile(String phoneNumber, String countryCode, long uid, String oauthCode, String name,
			String gender, String birthDay, int zprotect, String socialId, String token) {
		show(ZaloWebUpdateProfileFragment.newIstance(phoneNumber, countryCode, uid, oauthCode, name, gender,
				birthDay, zprotect, socialId, token), true);
	}
}
