/*
 * Runs the SMS payment page. It turns the owner activity's service-phone list into price buttons,
 * or skips the buttons when the amount is fixed or only one amount is allowed. A chosen amount may
 * first go through an operator picker. After that, either the message is built locally from a
 * matching service-phone entry and the SMS app is opened, or a submit task is started.
 * setUpServicesPhone takes a JSON result with smsServicePhones, fills number and smsMessage, and
 * calls sendSMS after a configured delay counted from lastTime. The fields amount, pageId, number,
 * smsMessage and isSmsClicked are shared by all these steps.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.DimensionHelper;
import com.ralravel.zalo.zalosdk.common.StringHelper;
import com.ralravel.zalo.zalosdk.common.TelephonyInfo;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SMSAdapter extends CommonPaymentAdapter implements PricePagerAdapter.SMSListerner {
	/**
	 * Used only by sendSMS, as the source of the service number when none is passed in.
	 */
	PricePagerAdapter pricePagerAdapter;
	protected String from;
	protected String statusUrl;
	protected String zacTranxID;

	protected long amount;
	/**
	 * Set to true when the SMS intent cannot be started.
	 */
	public boolean isCannotSentSMS;

	public SMSAdapter(PaymentChannelActivity owner, Bundle savedInstances) {
		super(owner, savedInstances);
	}

	private String smsMessage;
	private String number;

	@Override
	public String getPageString() {
		return "zalosdk_sms";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_sms_new;
	}

	/**
	 * Set to 1 on the submit-task path and to 2 on the local-message path. getPaymentTask builds a
	 * task only for 1, and sendSMS marks the send as static for any value other than 1.
	 */
	private int pageId;

	/**
	 * Returns null unless pageId is 1. The task gets this adapter and the operator read from the
	 * device SIM.
	 */
	@Override
	protected PaymentTask getPaymentTask() {
		SubmitSMSTask task = null;
		if (pageId == 1) {
			task = new SubmitSMSTask();
			task.owner = this;
			task.mno = Utils.getSimOperator(owner);
		}
		return task;
	}

	/**
	 * Latches the first price tap so later taps are ignored. In the shown code it is cleared only
	 * when the operator dialog is dismissed after a button tap.
	 */
	boolean isSmsClicked;
	/**
	 * The tapped button, kept so resetSmsContainer can restore its border.
	 */
	View currentSmsClick;

	/**
	 * Builds one landscape price button with a 1-pixel border, a 10-pixel top margin and px of
	 * right spacing. The first tap thickens the border to strokeWidth and passes the price on. Any
	 * exception makes this return null.
	 */
	private Button getButtonLandscape(final int price, int textSize, int px, final int strokeWidth,
			int width, int height) {
		Button button = null;
		try {
			button = new Button(owner);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(owner.getResources().getColor(R.color.zalosdk_sms_container));
			gd.setCornerRadius(0);
			gd.setStroke(1, owner.getResources().getColor(R.color.zalosdk_sms_border));
			button.setBackgroundDrawable(gd);
			button.setText(StringHelper.formatPrice(price));
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			button.setTypeface(Typeface.DEFAULT_BOLD);
			button.setTextColor(owner.getResources().getColor(R.color.zalosdk_button_text));
			LayoutParams params = new LayoutParams(width, height);
			params.setMargins(0, 10, px, 0);
			button.setLayoutParams(params);

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSmsClicked) {
						currentSmsClick = v;
						isSmsClicked = true;
						GradientDrawable gd = new GradientDrawable();
						gd.setColor(owner.getResources().getColor(R.color.zalosdk_sms_container));
						gd.setCornerRadius(0);
						gd.setStroke(strokeWidth, owner.getResources().getColor(R.color.zalosdk_button_text));

						v.setBackgroundDrawable(gd);

						onClickSMSListener(price);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			button = null;
		}
		return button;
	}

	/**
	 * Parses the amount list immediately, but builds the buttons in a global-layout callback so
	 * the root view's measured size is known when they are sized.
	 */
	protected void initAmount(final String amountJson) {
		try {
			final JSONArray amount = new JSONArray(amountJson);
			View root = owner.findViewById(R.id.view_root);
			final View sv = root;
			ViewTreeObserver vto = root.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// The listener removes itself first so the buttons are built once, even though
					// adding them triggers further layout passes.
					sv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					LinearLayout pricesv = (LinearLayout) owner.findViewById(R.id.zalosdk_sms_pricectn);

					int viewWidth = sv.getMeasuredWidth();
					int viewHeight = sv.getMeasuredHeight();

					// Portrait sizing example: a 1000x2000 root gives width 420, height 260, px 31
					// and textSize 420/9 = 46. Text size is never below 10.
					int width = (int) (viewWidth * 0.42f);
					int height = (int) (viewHeight * 0.13f);
					int px = (int) (height * 0.12f);
					int textSize = width / 9;
					if (textSize < 10) textSize = 10;

					Log.i(viewWidth + " " + viewHeight + "  " + width + " " + height);
					Button button;
					int totalPage;
					if (DeviceHelper.isScreenPortrait(owner)) {
						int containerHeight = sv.getHeight();
						int containerWidth = sv.getWidth();

						// With a 2000-high, 1000-wide root this gives 7 rows and 2 columns, so 14
						// buttons per page. Each column is a vertical LinearLayout.
						int rows = containerHeight / (height);
						int columns = (containerWidth) / width;
						int totalSmsPerPage = rows * columns;

						// Example: 5 amounts with 14 per page gives 5/14 + 1 = 1 page.
						totalPage = amount.length() / totalSmsPerPage + 1;
						final float strokeWidth = (float) DimensionHelper.getPixelPadding(owner) * 3;

						LinearLayout[] contents = new LinearLayout[columns];

						for (int i = 0; i < contents.length; i++) {
							contents[i] = new LinearLayout(owner);
							LayoutParams lparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							contents[i].setLayoutParams(lparams);
							contents[i].setOrientation(LinearLayout.VERTICAL);
							pricesv.addView(contents[i]);
						}

						for (int j = 0; j < totalPage; j++) {
							try{
								// Iterates this page's slice, ending at whichever comes first: the
								// page end or the array end.
								for (int i = j * totalSmsPerPage; i < (((j * totalSmsPerPage + totalSmsPerPage) < amount.length()) ? j * totalSmsPerPage + totalSmsPerPage : amount.length()); i++) {
									// The offset within the page divided by rows picks the column
									// container, so buttons fill column by column. With 7 rows,
									// offsets 0 to 6 go in the first column and 7 to 13 in the
									// second.
									int row = (i - j * totalSmsPerPage) / rows;

									final int price = amount.getInt(i);
									try {
										button = new Button(owner);

										GradientDrawable gd = new GradientDrawable();
										gd.setColor(owner.getResources().getColor(R.color.zalosdk_sms_container));
										gd.setCornerRadius(0);
										gd.setStroke(1, owner.getResources().getColor(R.color.zalosdk_sms_border));

										button.setBackgroundDrawable(gd);
										button.setText(StringHelper.formatPrice(price));
										button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
										button.setTypeface(Typeface.DEFAULT_BOLD);
										button.setTextColor(owner.getResources().getColor(R.color.zalosdk_button_text));

										LayoutParams params = new LayoutParams(width, height);
										params.setMargins(5, 0, 5, px);
										button.setLayoutParams(params);

										button.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (!isSmsClicked) {
													currentSmsClick = v;
													isSmsClicked = true;
													GradientDrawable gd = new GradientDrawable();
													gd.setColor(owner.getResources().getColor(R.color.zalosdk_sms_container));
													gd.setCornerRadius(0);
													gd.setStroke((int) strokeWidth, owner.getResources().getColor(R.color.zalosdk_button_text));

													v.setBackgroundDrawable(gd);
													onClickSMSListener(price);
												}
											}
										});

										contents[row].addView(button);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							}catch (Exception e){
								e.printStackTrace();
								return;
							}
						}
					} else {
						// Landscape uses wider, taller cells. For example, a 2000x1000 root gives
						// width 600, height 200 and px 24.
						width = (int) (viewWidth * 0.3f);
						height = (int) (viewHeight * 0.2f);
						px = (int) (height * 0.12f);

						int containerPriceHeight = owner.findViewById(R.id.zalosdk_sms_pricesv).getHeight();
						int containerWidth = sv.getWidth();
						// Rows come from the price scroll container's height, and the column count
						// includes px spacing. A 600-high container over a 2000-wide root gives 3
						// rows and 2000/624 = 3 columns.
						int rows = containerPriceHeight / height;
						int columns = (containerWidth) / (width + px);
						int totalSmsPerPage = rows * columns;

						totalPage = amount.length() / totalSmsPerPage + 1;

						LinearLayout[] contents = new LinearLayout[rows];

						for (int i = 0; i < contents.length; i++) {
							contents[i] = new LinearLayout(owner);
							LayoutParams lparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							contents[i].setLayoutParams(lparams);
							contents[i].setOrientation(LinearLayout.HORIZONTAL);
							pricesv.addView(contents[i]);
						}
						float strokeWidth = (float) DimensionHelper.getPixelPadding(owner) * 3;

						for (int j = 0; j < totalPage; j++) {
							try{
								for (int i = j * totalSmsPerPage; i < (((j * totalSmsPerPage + totalSmsPerPage) < amount.length()) ? j * totalSmsPerPage + totalSmsPerPage : amount.length()); i++) {
									// The offset divided by columns picks a horizontal row
									// container, so buttons fill row by row.
									int row = (i - j * totalSmsPerPage) / columns;

									final int price = amount.getInt(i);
									contents[row].addView(getButtonLandscape(price, textSize, px, (int) strokeWidth, width, height));
								}
							}catch (Exception e){
								e.printStackTrace();
								return;
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initPage(Bundle savedInstances) {
		SharedPreferences pref = owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		boolean canBack = pref.getBoolean("step0_canBack", true);

		String amountString = "";
		String amountListString = "[]";
		try {
			if (owner.smsServicePhones != null) {
				JSONArray smsServicePhonesJson = new JSONArray(
						owner.smsServicePhones);
				for (int i = 0; i < smsServicePhonesJson.length(); i++) {
					JSONObject object = smsServicePhonesJson.getJSONObject(i);
					int amountValue = object.getInt("amount");
					// With no fixed amount (info.amount of 0), every listed amount is kept.
					// Otherwise Utils.filterAmount decides, using the owner's min and max.
					if (info.amount == 0
							|| Utils.filterAmount(owner.minAmount, owner.maxAmount, amountValue)) {
						amountString = amountString + amountValue + " ";
					}
				}
				// Turns the space-separated amounts into a JSON array. For example, "10000 20000 "
				// becomes "[10000,20000]", and no matches gives "[]".
				amountListString = "[" + amountString.trim().replaceAll(" ", ",") + "]";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure is reported only when the user would have had to pick an amount.
			if (info.amount <= 0) {
				notSupportSMSWarning();
			}
		}

		// Two or more amounts show buttons. Exactly one is selected automatically. An empty list
		// shows nothing here.
		if (info.amount <= 0) {

			try {
				JSONArray amount = new JSONArray(amountListString);
				if (amount.length() > 1) {
					initAmount(amountListString);
				} else if (amount.length() == 1) {

					this.amount = amount.getLong(0);

					if (!showSMSOperatorPopup(true)) {
						owner.findViewById(R.id.container).setVisibility(View.GONE);
						owner.findViewById(R.id.progress_loading_sms).setVisibility(View.VISIBLE);
						// Starts the clock that setUpServicesPhone uses for its minimum delay
						// before sending.
						lastTime = System.currentTimeMillis();

						pageId = 1;
						PaymentTask task = getPaymentTask();
						executePaymentTask(task);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A fixed amount skips the buttons. The picker is shown as a direct call, so
			// dismissing it leaves the page.
			amount = info.amount;

			if (!showSMSOperatorPopup(true)) {
				try {
					JSONObject servicePhone = getServicePhoneObject(new JSONArray(owner.smsServicePhones), amount);
					if (!TextUtils.isEmpty(info.appUser) && servicePhone != null) {
						boolean isLocal = servicePhone.getBoolean("isLocal");
						String smsSyntax = servicePhone.getString("smsSyntax");

						// A local entry with a syntax is sent without a server round trip. %info%
						// is replaced by the app user, then the tracking task runs.
						if (isLocal && !TextUtils.isEmpty(smsSyntax)) {
							smsMessage = smsSyntax.replace("%info%", info.appUser);
							number = servicePhone.getString("servicePhone");
							sendSMS(number);
							pageId = 2;
							trackingSMSStatic();
							return;
						}
					}
				} catch (Exception e) {
					// After the warning, execution falls through to the submit-task path below.
					notSupportSMSWarning();
				}

				owner.findViewById(R.id.container).setVisibility(View.GONE);
				owner.findViewById(R.id.progress_loading_sms).setVisibility(View.VISIBLE);
				lastTime = System.currentTimeMillis();

				pageId = 1;
				PaymentTask task = getPaymentTask();
				executePaymentTask(task);
			}
		}
	}

	/**
	 * Linear search for the first entry whose amount equals the given one. A missing amount counts
	 * as 0. Returns null when nothing matches.
	 */
	public static JSONObject getServicePhoneObject(JSONArray servicePhones, long amount) throws JSONException {
		for (int i = 0, length = servicePhones.length(); i < length; i++) {
			JSONObject item = servicePhones.getJSONObject(i);
			int itemAmount = item.optInt("amount", 0);
			if (itemAmount == amount) {
				return servicePhones.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Uses the same match as getServicePhoneObject but returns that entry's servicePhone. It
	 * throws JSONException if the matched entry has no servicePhone.
	 */
	public static String isSupported(JSONArray smsServicePhones, long amount) throws JSONException {
		for (int i = 0, length = smsServicePhones.length(); i < length; i++) {
			JSONObject item = smsServicePhones.getJSONObject(i);
			if (item.optInt("amount", 0) == amount) {
				return smsServicePhones.getJSONObject(i).getString("servicePhone");
			}
		}
		return null;
	}

	/**
	 * Sets the inherited shouldStop flag and shows the not-supported alert.
	 */
	private void notSupportSMSWarning() {
		Log.d("SMSAdapter", "Config not match");
		shouldStop = true;
		alertDlg.showAlert(StringResource.getString("zalosdk_sms_not_support_alert"));
	}

	/**
	 * Time the current send request started, in epoch milliseconds.
	 */
	private long lastTime;

	/**
	 * Shows the operator picker when the operator has to be chosen manually.
	 * Returns true if the popup was shown.
	 */
	private boolean showSMSOperatorPopup(final boolean isDirectCall) {
		SharedPreferences pref = owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(owner);
		// A single-SIM setup counts as ready when three things hold: the isDualSim preference is
		// false, the device is single-SIM or both SIMs share an operator, and at least one SIM is
		// ready.
		boolean singleSimReady = !pref.getBoolean("isDualSim", false)
				&& (!telephonyInfo.isDualSIM() || telephonyInfo.isDualSIMOperatorEqual(owner))
				&& (telephonyInfo.isSIM1Ready() || telephonyInfo.isSIM2Ready());
		// The picker appears only when isManualMno is set and the SIM setup is not ready. In every
		// other case the caller continues itself.
		if (singleSimReady || !pref.getBoolean("isManualMno", false)) {
			return false;
		}

		// A direct call has no price list behind it, so the container is hidden while the picker
		// is open.
		if (isDirectCall) {
			owner.findViewById(R.id.container).setVisibility(View.GONE);
		}

		SMSOperatorDialog dialog = new SMSOperatorDialog(owner, this, new SMSOperatorDialog.OnSimOperatorSelect() {

			@Override
			public void onSelect(String mno) {
				// Starts the submit task with the operator chosen in the dialog rather than the
				// one read from the SIM.
				pageId = 1;
				owner.findViewById(R.id.progress_loading_sms).setVisibility(View.VISIBLE);
				owner.findViewById(R.id.zalosdk_exit_ctl).setEnabled(false);
				lastTime = System.currentTimeMillis();

				SubmitSMSTask task = new SubmitSMSTask();
				task.owner = SMSAdapter.this;
				task.mno = mno;
				executePaymentTask(task);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface di) {
				// On a direct call, dismissing leaves the page. After a button tap, it clears the
				// tap latch and restores the button's border so another price can be chosen.
				if (isDirectCall) {
					owner.onBackPressed();
				} else {
					isSmsClicked = false;
					resetSmsContainer();
				}
			}
		});
		dialog.showPopup("Lựa chọn nhà mạng", true, new String[]{"viettel, mobiphone, vinaphone"});
		return true;
	}

	private void trackingSMSStatic() {
		// Reports the locally built message and service number through a tracking task.
		TrackingSMSStaticTask task = new TrackingSMSStaticTask();
		task.owner = this;
		task.smsSyntax = smsMessage;
		task.svPhone = number;
		task.execute();
	}

	public void enableSendButton() {
		owner.findViewById(R.id.progress_loading_sms).setVisibility(View.GONE);
		owner.findViewById(R.id.zalosdk_exit_ctl).setEnabled(true);
	}

	/**
	 * Called by price buttons. It follows the same decision as the fixed-amount branch of
	 * initPage, except that the picker is not a direct call and tracking runs before sendSMS.
	 */
	@Override
	public void onClickSMSListener(int amountSMS) {
		amount = amountSMS;

		if (!showSMSOperatorPopup(false)) {
			try {
				JSONObject servicePhone = getServicePhoneObject(new JSONArray(owner.smsServicePhones), amountSMS);
				if (!TextUtils.isEmpty(info.appUser) && servicePhone != null) {
					boolean isLocal = servicePhone.getBoolean("isLocal");
					String smsSyntax = servicePhone.getString("smsSyntax");

					if (isLocal && !TextUtils.isEmpty(smsSyntax)) {
						smsMessage = smsSyntax.replace("%info%", info.appUser);
						number = servicePhone.getString("servicePhone");
						trackingSMSStatic();
						sendSMS(number);
						pageId = 2;
						return;
					}
				}
			} catch (Exception e) {
				notSupportSMSWarning();
			}

			pageId = 1;
			owner.findViewById(R.id.progress_loading_sms).setVisibility(View.VISIBLE);
			owner.findViewById(R.id.zalosdk_exit_ctl).setEnabled(false);
			lastTime = System.currentTimeMillis();

			PaymentTask task = getPaymentTask();
			executePaymentTask(task);
		}
	}

	/**
	 * Returns false for one specific manufacturer and model pair. Otherwise it returns true from
	 * KitKat upward. Any exception while reading build fields is ignored.
	 */
	private boolean shouldUseActionSendTo() {
		try {
			String manufac = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;

			if (manufac.equalsIgnoreCase("oppo") && model.equalsIgnoreCase("a11w"))
				return false;
		} catch (Exception e) {
		}

		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void sendSMS(String number) {
		owner.findViewById(R.id.progress_loading_sms).setVisibility(View.GONE);
		owner.findViewById(R.id.zalosdk_exit_ctl).setEnabled(true);

		enableSendButton();
		if (number == null) {
			// With no number given, the current service number comes from the price pager adapter.
			number = pricePagerAdapter.getCurrentServicesPhone();
		}

		try {
			// Reads the default SMS app's package from the secure settings. That package is
			// targeted when ACTION_VIEW is used.
			String defaultApplication = Settings.Secure.getString(owner.getContentResolver(), "sms_default_application");
			Uri uri = Uri.parse("smsto:" + number);
			// A submit-task send (pageId 1) is marked non-static. Every other page value is marked
			// static.
			if(pageId == 1)
				owner.isStaticSMS = false;
			else
				owner.isStaticSMS = true;

			Intent sendIntent = new Intent();
			sendIntent.setPackage(defaultApplication);
			sendIntent.putExtra("sms_body", smsMessage);
			sendIntent.putExtra("address", "" + number);
			sendIntent.putExtra(Intent.EXTRA_TEXT, smsMessage);
			sendIntent.setData(uri);
			// ACTION_SENDTO is aimed at the package returned by
			// Telephony.Sms.getDefaultSmsPackage. Older devices and the excluded model use
			// ACTION_VIEW instead.
			if (shouldUseActionSendTo()) {
				sendIntent.setAction(Intent.ACTION_SENDTO);
				String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(owner);
				if (defaultSmsPackageName != null) { // Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
					sendIntent.setPackage(defaultSmsPackageName);
				}
			} else {
				sendIntent.setAction(Intent.ACTION_VIEW);
			}

			// The result returns to the owner activity with this request code.
			owner.startActivityForResult(sendIntent, 1234);
		} catch (Exception e) {
			// If the intent cannot be started, for example because no app handles it, the flag is
			// set and an alert is shown. Its OK button backs out of the page.
			e.printStackTrace();
			isCannotSentSMS = true;
			Utils.showAlertDialog(owner, "Thiết bị không hỗ trợ gửi SMS", new PaymentAlertDialog.OnOkListener() {

				@Override
				public void onOK() {
					owner.onBackPressed();
				}
			});
		}
	}

	/**
	 * Restores the thin border on the last tapped button. currentSmsClick itself is left set.
	 */
	protected void resetSmsContainer() {
		if (currentSmsClick != null) {
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(owner.getResources().getColor(R.color.zalosdk_sms_container));
			gd.setCornerRadius(0);
			gd.setStroke(1, owner.getResources().getColor(R.color.zalosdk_sms_border));

			currentSmsClick.setBackgroundDrawable(gd);
		}
	}

	@SuppressWarnings("deprecation")
	protected void setUpServicesPhone(JSONObject commonResultJson) throws JSONException {
		Log.d(this.getClass().getSimpleName(), commonResultJson.toString());
		String smsServicePhones = commonResultJson.getString("smsServicePhones");

		if(commonResultJson.has("statusUrl"))
			statusUrl = commonResultJson.getString("statusUrl");
		else
			statusUrl = "";
		if(commonResultJson.has("src"))
			from = commonResultJson.getString("src");
		else
			from = "";
		if(commonResultJson.has("zacTranxID"))
			zacTranxID = commonResultJson.getString("zacTranxID");
		else
			zacTranxID = "";
		// Matches on the amount chosen earlier. With no match the warning is shown and nothing is
		// sent.
		JSONObject obj = getServicePhoneObject(new JSONArray(smsServicePhones), amount);
		if (obj == null)
			notSupportSMSWarning();
		else {
			number = obj.getString("servicePhone");
			smsMessage = obj.getString("smsSyntax");

			// Enforces a minimum wait since lastTime. For example, a 3000 ms delay with 1000 ms
			// elapsed posts the send 2000 ms later, while 3500 ms elapsed sends at once. A
			// non-numeric resource throws NumberFormatException.
			long delay = Long.parseLong(StringResource.getString("zalosdk_delay_sms"));
			long current = System.currentTimeMillis();
			long green_time = current - lastTime;
			if (green_time > delay) {
				sendSMS(number);
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sendSMS(number);
					}
				}, delay - green_time);
			}
		}
	}
}
