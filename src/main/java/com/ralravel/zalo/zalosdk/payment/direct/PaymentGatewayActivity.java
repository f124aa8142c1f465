/*
 * Shows the list of payment channels for one purchase and hands the chosen channel to
 * PaymentChannelActivity. onCreate parses the pay info and payment option from the intent. It
 * reads the channel flags, promotion limits, server channel order and last-used channel code from
 * the "zacPref" preferences. When online, it runs getGiftCodeTotal, initGateWayChannel (which runs
 * inflatePaymentChannel) and orderPaymentChannel in that order: these narrow the flags, count the
 * shown channels into channelVisible, reorder the rows of listPayment and may collapse the list
 * behind a choose-another-channel row. onClick forwards the chosen row's id, limits and options to
 * the next screen and finishes; exit, back and failures report onCancel to the payment listener.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravel.zalo.devicetrackingsdk.eventbus.UncaughtExceptionMessage;
import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKApplication;
import com.ralravel.zalo.zalosdk.payment.direct.CommonPaymentAdapter.PaymentHttpRequest;
import com.ralravel.zalo.zalosdk.payment.direct.CommonPaymentAdapter.PaymentTask;
import com.ralravel.zalo.zalosdk.payment.direct.PaymentAlertDialog.OnOkListener;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentService.PaymentMethodType;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser.Listener;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for every channel row, the exit control and the
 * choose-another-channel row.
 */
public class PaymentGatewayActivity extends BaseActivity implements OnClickListener {
	/**
	 * Rows inside listPayment, one per channel; mergeView stands for zing card and telco shown
	 * together, and choose_another_channel expands a collapsed list.
	 */
	View mergeView, zingView, telcoView, atmView, redeemView, smsView,
	zingWalletView, googleView, creditcardView, choose_another_channel;
	/**
	 * Loaded from preferences in onCreate and afterwards only narrowed with &&, so a channel
	 * switched off here never comes back; onClick re-reads them to restore row visibility.
	 */
	boolean zingcardChannel, telcoChannel, atmChannel, smsChannel, zingwalletChannel,
	redeemcodeChannel, googlewalletChannel, creditcardChannel;

	/**
	 * Server-ordered array of objects whose "channel" key names a channel; orderPaymentChannel
	 * re-appends rows in this order.
	 */
	JSONArray paymentChannel;
	/**
	 * zalosdk_last_success_channel is a numeric code from preferences, 0 when absent;
	 * channelVisible counts shown channels with the merged card counted once; totalGiftCode is set
	 * by showGiftCodeTotal and gates lifting the redeem row to the top.
	 */
	int zalosdk_last_success_channel, channelVisible, totalGiftCode;
	LinearLayout listPayment;
	private String appName;
	private Drawable appIcon;
	String smsServicePhones;
	/**
	 * Set in onCreate from the "durationTimeForAsync" string, keeping 1800000 when that string
	 * does not parse as a long.
	 */
	long durationTimeForAsync;
	/**
	 * Set to true in onCreate and saved as "step0_canBack" just before the channel screen is
	 * started.
	 */
	boolean canBack;
	/**
	 * Taken from the intent; when true the cached gift code entries are kept and the gift code
	 * badge is shown instead of refetched.
	 */
	boolean fromPaymentChannel;

	ZaloPaymentInfo info;
	ZaloPaymentOption paymentOption;
	JSONObject promotion;
	/**
	 * Only this request code is forwarded to ZaloPaymentService in onActivityResult.
	 */
	static final int RC_REQUEST = 40001;
	static final int RC_REQUEST_FINISH_ACTIVITY = 40002;

	/**
	 * Shows the object's "text" as HTML on the given view and clears its background; a null object
	 * is skipped, but a missing "text" key throws JSONException, which stops initPromotion before
	 * the remaining labels.
	 */
	private void customePromotionButton(JSONObject jsonObject, int buttonId) throws JSONException{
		if (jsonObject != null) {
			String text = jsonObject.getString("text");
			if (!TextUtils.isEmpty(text)) {
				TextView tv = (TextView) findViewById(buttonId);
				tv.setVisibility(View.VISIBLE);
				tv.setText(Html.fromHtml(text));
				tv.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * Skipped when returning from a channel screen; otherwise clears this user's cached gift code
	 * entries and, if the redeem channel survives filtering, starts a fresh gift code request.
	 */
	private void getGiftCodeTotal() {
		if (!fromPaymentChannel) {
			long userId = ZaloSDK.Instance.getZaloId();

			SharedPreferences paymentPreference = getSharedPreferences(
					"zacPref", Context.MODE_PRIVATE);
			// Keys are the entry name plus the user id, e.g. user 42 gives "TOTAL_CODE42"; commit
			// writes synchronously, so the entries are gone before the request starts.
			paymentPreference.edit()
			.remove("GIFTCODE_EXPIRED_TIME" + userId)
			.remove("MAX_PAGING" + userId)
			.remove("CURRENT_PAGE" + userId)
			.remove("TOTAL_CODE" + userId)
			.remove("CACHE_CODE_LIST" + userId)
			.commit();

			// Applies the same amount check and GIFT_CODE exclusion as inflatePaymentChannel, so
			// the request is only made for a channel that would be shown; the exclusion is ignored
			// when GIFT_CODE is the included type.
			redeemcodeChannel = redeemcodeChannel
					&& isAmountSupport("redeemcodeChannel");
			if (paymentOption != null) {
				List<PaymentMethodType> excludePaymentMethodTypes = paymentOption.getExcludePaymentMethodTypes();
				ZaloPaymentService.PaymentMethodType paymentMethodType = paymentOption.getIncludePaymentMethodType();
				if (excludePaymentMethodTypes != null) {
					redeemcodeChannel = redeemcodeChannel && (paymentMethodType == PaymentMethodType.GIFT_CODE || !excludePaymentMethodTypes.contains(PaymentMethodType.GIFT_CODE));
				}
			}
			if (redeemcodeChannel) {
				GetGiftCodeTask loadTask = new GetGiftCodeTask(this, info);
				new PaymentHttpRequest().execute(new PaymentTask[] { loadTask });
			}
		}
	}

	/**
	 * Fills appName and appIcon from preferences and the private file "appLogo.png"; any failure
	 * opening or decoding the file, including a null bitmap, is swallowed and leaves appIcon null.
	 */
	private void getInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"zacPref", Context.MODE_PRIVATE);
		appName = sharedPreferences.getString("appName", "");
		FileInputStream logoStream = null;
		try {
			logoStream = openFileInput("appLogo.png");
			Bitmap bitmap = BitmapFactory.decodeStream(logoStream);
			bitmap.setDensity(Bitmap.DENSITY_NONE);
			appIcon = new BitmapDrawable(bitmap);
		} catch (Exception e1) {
		} finally {
			if (logoStream != null) {
				try {
					logoStream.close();
				} catch (IOException e) {
				}
			}
		}
		// Falls back to the installed package's label and icon only for values still empty or
		// null; a NameNotFoundException leaves both as they are.
		PackageManager pm;
		ApplicationInfo ai;
		pm = this.getApplicationContext().getPackageManager();
		try {
			ai = pm.getApplicationInfo(this.getPackageName(), 0);
			if (TextUtils.isEmpty(appName)) {
				appName = (String) ai.loadLabel(getPackageManager());
			}
			if (appIcon == null) {
				appIcon = ai.loadIcon(getPackageManager());
			}
		} catch (final NameNotFoundException e) {
		}
	}

	/**
	 * Maps a row id to its promotion object; the telco row and merged row both use "telcoChannel",
	 * and an unknown id gives null, in which case onClick sends no min or max extras.
	 */
	private JSONObject getJsonchannel(int id) {
		JSONObject jsonChanel = null;
		if (id == R.id.zalosdk_zingcard_ctl) {
			jsonChanel = promotion.optJSONObject("zingcardChannel");
		} else if (id == R.id.zalosdk_mobile_card_ctl) {
			jsonChanel = promotion.optJSONObject("telcoChannel");

		} else if (id == R.id.zalosdk_merge_card_ctl) {
			jsonChanel = promotion.optJSONObject("telcoChannel");

		} else if (id == R.id.zalosdk_atm_ctl) {
			jsonChanel = promotion.optJSONObject("atmChannel");

		} else if (id == R.id.zalosdk_reddem_ctl) {
			jsonChanel = promotion.optJSONObject("redeemcodeChannel");
		} else if (id == R.id.zalosdk_sms_ctl) {
			jsonChanel = promotion.optJSONObject("smsChannel");
		} else if (id == R.id.zalosdk_zing_coin_ctl) {
			jsonChanel = promotion.optJSONObject("zingwalletChannel");
		} else if (id == R.id.zalosdk_google_wallet_ctl) {
			jsonChanel = promotion.optJSONObject("googlewalletChannel");
		}else if (id == R.id.zalosdk_credit_ctl) {
			jsonChanel = promotion.optJSONObject("creditcardChannel");
		}
		return jsonChanel;
	}

	/**
	 * Counts visible children of listPayment in order; once the count passes maxVisibleItem, every
	 * later child is hidden whether or not it was visible. Example: max 2 with rows A, B, C, D all
	 * visible keeps A and B and hides C and D. skipFirstOne starts at index 1, so the first child
	 * is neither counted nor hidden.
	 */
	private void hideChannel(boolean skipFirstOne, int maxVisibleItem) {
		int count = 0;
		int index = skipFirstOne ? 1 : 0;
		for (; index < listPayment.getChildCount(); index++) {
			if (listPayment.getChildAt(index).getVisibility() == View.VISIBLE) {
				count++;
			}
			if (count > maxVisibleItem) {
				listPayment.getChildAt(index).setVisibility(View.GONE);
			}
		}
	}

	private void inflatePaymentChannel() {

		// Tests the raw preference flags before any amount filtering; if none is on, the
		// maintenance view replaces the list.
		if (!zingcardChannel && !telcoChannel && !atmChannel && !smsChannel
				&& !zingwalletChannel && !googlewalletChannel && !redeemcodeChannel && !creditcardChannel) {

			showMaintenanceView();

		} else {
			// Each flag survives only if the amount fits that channel's limits; SMS also needs a
			// device able to send SMS, credit card a positive amount or suggested amount, and the
			// googlewallet flag a pay info passing verifyGooglePaymentInfo.
			zingcardChannel = zingcardChannel && isAmountSupport("zingcardChannel");
			telcoChannel = telcoChannel && isAmountSupport("telcoChannel");
			atmChannel = atmChannel && isAmountSupport("atmChannel");
			redeemcodeChannel = redeemcodeChannel
					&& isAmountSupport("redeemcodeChannel");
			smsChannel = smsChannel && isAmountSupport("smsChannel") && Utils.isCableOfSendingSMS(getApplicationContext());
			zingwalletChannel = zingwalletChannel
					&& isAmountSupport("zingwalletChannel");
			creditcardChannel = creditcardChannel && isAmountSupport("creditcardChannel") && (info.amount > 0 || info.suggestAmount > 0);
			googlewalletChannel = googlewalletChannel && ZaloPaymentInfo.verifyGooglePaymentInfo(info) && isAmountSupport("googlewalletChannel");
			if(paymentOption != null){
				List<PaymentMethodType> excludePaymentMethodTypes = paymentOption.getExcludePaymentMethodTypes();
				ZaloPaymentService.PaymentMethodType paymentMethodType = paymentOption.getIncludePaymentMethodType();

				// An exclusion is ignored when the included type names that channel; zing card
				// also survives when MERGE_CARD is included, and telco survives for MERGE_CARD or
				// any TELCO variant. A null exclusion list leaves the flags as they are.
				if (excludePaymentMethodTypes != null) {
					zingcardChannel = zingcardChannel
							&& (paymentMethodType == PaymentMethodType.ZING_CARD || paymentMethodType == PaymentMethodType.MERGE_CARD || !excludePaymentMethodTypes
									.contains(PaymentMethodType.ZING_CARD));
					telcoChannel = telcoChannel
							&& (paymentMethodType == PaymentMethodType.TELCO
							|| paymentMethodType == PaymentMethodType.TELCO_MOBI
							|| paymentMethodType == PaymentMethodType.TELCO_VIETTEL
							|| paymentMethodType == PaymentMethodType.TELCO_VINAPHONE
							|| paymentMethodType == PaymentMethodType.MERGE_CARD || !excludePaymentMethodTypes
							.contains(PaymentMethodType.TELCO));
					atmChannel = atmChannel
							&& (paymentMethodType == PaymentMethodType.ATM || !excludePaymentMethodTypes
									.contains(PaymentMethodType.ATM));
					redeemcodeChannel = redeemcodeChannel
							&& (paymentMethodType == PaymentMethodType.GIFT_CODE || !excludePaymentMethodTypes
									.contains(PaymentMethodType.GIFT_CODE));
					smsChannel = smsChannel
							&& (paymentMethodType == PaymentMethodType.SMS || !excludePaymentMethodTypes
									.contains(PaymentMethodType.SMS));
					zingwalletChannel = zingwalletChannel
							&& (paymentMethodType == PaymentMethodType.ZING_XU || !excludePaymentMethodTypes
									.contains(PaymentMethodType.ZING_XU));
					googlewalletChannel = googlewalletChannel && (paymentMethodType == PaymentMethodType.GOOGLE_WALLET || !excludePaymentMethodTypes
							.contains(PaymentMethodType.GOOGLE_WALLET));
					creditcardChannel = creditcardChannel && (paymentMethodType == PaymentMethodType.CREDIT_CARD || !excludePaymentMethodTypes
							.contains(PaymentMethodType.CREDIT_CARD));

				}
			}
			// zing card and telco together are shown as a single merged channel
			channelVisible = 0;
			// Example: zing card, telco and ATM all on gives 1 + 1 - 1 + 1 = 3.
			channelVisible += zingcardChannel ? 1 : 0;
			channelVisible += telcoChannel ? 1 : 0;
			channelVisible = channelVisible
					- (zingcardChannel && telcoChannel ? 1 : 0);
			channelVisible += atmChannel ? 1 : 0;
			channelVisible += redeemcodeChannel ? 1 : 0;
			channelVisible += smsChannel ? 1 : 0;
			channelVisible += zingwalletChannel ? 1 : 0;
			channelVisible += googlewalletChannel ? 1 : 0;
			channelVisible += creditcardChannel?1:0;
			// The merged row shows only when both card channels survive; otherwise at most one
			// separate card row shows.
			mergeView
			.setVisibility((zingcardChannel && telcoChannel) ? View.VISIBLE
					: View.GONE);
			zingView.setVisibility((zingcardChannel && !telcoChannel) ? View.VISIBLE : View.GONE);
			telcoView.setVisibility((telcoChannel && !zingcardChannel) ? View.VISIBLE : View.GONE);
			atmView.setVisibility(atmChannel ? View.VISIBLE : View.GONE);
			redeemView
			.setVisibility(redeemcodeChannel ? View.VISIBLE : View.GONE);
			smsView.setVisibility(smsChannel ? View.VISIBLE : View.GONE);
			zingWalletView.setVisibility(zingwalletChannel ? View.VISIBLE
					: View.GONE);
			googleView.setVisibility(googlewalletChannel ? View.VISIBLE : View.GONE);
			creditcardView.setVisibility(creditcardChannel ? View.VISIBLE : View.GONE);
			// A promotion JSON error only skips the promotion labels; the channel rows are already
			// set.
			try {
				initPromotion();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Zero channels replaces the screen with the amount-not-supported alert; exactly one
			// hides the gateway and clicks that row, so onClick starts the channel screen straight
			// away with forceOffForm set; the branch order checks the merged row first.
			if (channelVisible == 0) {
				showExitGateway();
			} else if (channelVisible == 1) {
				findViewById(R.id.gateway_root).setVisibility(View.GONE);
				if (zingcardChannel && telcoChannel) {
					performClick(R.id.zalosdk_merge_card_ctl);
				} else if (zingcardChannel) {
					performClick(R.id.zalosdk_zingcard_ctl);
				} else if (telcoChannel) {
					performClick(R.id.zalosdk_mobile_card_ctl);
				} else if (atmChannel) {
					performClick(R.id.zalosdk_atm_ctl);
				} else if (redeemcodeChannel) {
					performClick(R.id.zalosdk_reddem_ctl);
				} else if (smsChannel) {
					performClick(R.id.zalosdk_sms_ctl);
				} else if (zingwalletChannel) {
					performClick(R.id.zalosdk_zing_coin_ctl);
				} else if (googlewalletChannel) {
					performClick(R.id.zalosdk_google_wallet_ctl);
				}else if (creditcardChannel) {
					performClick(R.id.zalosdk_credit_ctl);
				}
			}else{
				// With two or more channels, the gift code badge is shown only when returning from
				// a channel screen, since getGiftCodeTotal skipped the refetch in that case.
				if (redeemcodeChannel && fromPaymentChannel)
					showGiftCodeTotal();
			}
		}
	}

	/**
	 * The gateway root is made visible before inflating, so the single-channel case in
	 * inflatePaymentChannel can hide it again.
	 */
	private void initGateWayChannel() throws JSONException {
		findViewById(R.id.gateway_root).setVisibility(View.VISIBLE);
		inflatePaymentChannel();

	}

	/**
	 * Returns early when there is no promotion data; the telco object labels both the telco row
	 * and the merged row.
	 */
	private void initPromotion() throws JSONException {
		if (promotion == null || promotion.length() == 0) {
			return;
		}
		customePromotionButton(promotion.optJSONObject("zingcardChannel"), R.id.zalosdk_zingcard_promotion);
		JSONObject telcoOb = promotion.optJSONObject("telcoChannel");
		customePromotionButton(telcoOb, R.id.zalosdk_mobile_card_promotion);
		customePromotionButton(telcoOb, R.id.zalosdk_merge_card_promotion);
		customePromotionButton(promotion.optJSONObject("atmChannel"), R.id.zalosdk_atm_promotion);
		customePromotionButton(promotion.optJSONObject("redeemcodeChannel"), R.id.zalosdk_redeem_promotion);
		customePromotionButton(promotion.optJSONObject("smsChannel"), R.id.zalosdk_sms_promotion);
		customePromotionButton(promotion.optJSONObject("zingwalletChannel"), R.id.zalosdk_zing_coin_promotion);
		customePromotionButton(promotion.optJSONObject("googlewalletChannel"), R.id.zalosdk_google_wallet_promotion);
		customePromotionButton(promotion.optJSONObject("creditcardChannel"), R.id.zalosdk_credit_promotion);
	}

	/**
	 * Returns false when there is no promotion data or the amount is negative; otherwise passes
	 * the channel's minAmount and maxAmount, -1 when absent, to Utils.filterAmount. An amount of 0
	 * with suggestAmount 20000 is checked as 20000, and an amount of 0 with no suggestion accepts
	 * the channel.
	 */
	private boolean isAmountSupport(String channel) {
		if (promotion == null || promotion.length() == 0) {
			return false;
		}
		if (info.amount < 0) {
			return false;
		}

		JSONObject jsonChannel = promotion.optJSONObject(channel);
		int minAmount = jsonChannel.optInt("minAmount", -1);
		int maxAmount = jsonChannel.optInt("maxAmount", -1);

		if (info.amount == 0) {
			if (info.suggestAmount > 0)
				return Utils.filterAmount(minAmount, maxAmount, info.suggestAmount);
			else
				return true;
		}

		return Utils.filterAmount(minAmount, maxAmount, info.amount);
	}

	/**
	 * Re-appends each named row to the end of listPayment in server order, so rows not named stay
	 * ahead of them in their layout order; the first two rows moved are recorded in firstChanel
	 * and secondChanel, with k counting moves.
	 */
	private void orderPaymentChannel() throws JSONException {
		if (paymentChannel == null) {
			return;
		}
		int k = 0;
		String firstChanel = "";
		String secondChanel = "";
		String paymentOrder;
		int NumberOfChannel = paymentChannel.length();
		for (int i = 0; i < NumberOfChannel; i++) {
			boolean isChange = false;
			// A missing "channel" key throws JSONException, which onCreate catches and prints,
			// leaving the rows as far as they were moved.
			paymentOrder = paymentChannel.getJSONObject(i).getString("channel");
			if (paymentOrder.equals("zingcardChannel")) {
				// Zing card and telco rows move only when visible, because those names can also be
				// served by the merged row; other rows move even when hidden, since gone rows take
				// no space.
				if (zingView.getVisibility() == View.VISIBLE) {
					listPayment.removeView(zingView);
					listPayment.addView(zingView);
					isChange = true;
				}
			} else if (paymentOrder.equals("telcoChannel")) {
				if (telcoView.getVisibility() == View.VISIBLE) {
					listPayment.removeView(telcoView);
					listPayment.addView(telcoView);
					isChange = true;
				} else if (mergeView.getVisibility() == View.VISIBLE) {
					listPayment.removeView(mergeView);
					listPayment.addView(mergeView);
					if (k == 0) {
						firstChanel = "mergeChannel";
					} else if (k == 1) {
						secondChanel = "mergeChannel";
					}
					k++;
				}
			} else if (paymentOrder.equals("atmChannel")) {
				listPayment.removeView(atmView);
				listPayment.addView(atmView);
				isChange = true;
			} else if (paymentOrder.equals("smsChannel")) {
				listPayment.removeView(smsView);
				listPayment.addView(smsView);
				isChange = true;
			} else if (paymentOrder.equals("zingwalletChannel")) {
				listPayment.removeView(zingWalletView);
				listPayment.addView(zingWalletView);
				isChange = true;
			} else if (paymentOrder.equals("googlewalletChannel")) {
				listPayment.removeView(googleView);
				listPayment.addView(googleView);
				isChange = true;
			} else if (paymentOrder.equals("redeemcodeChannel")) {
				listPayment.removeView(redeemView);
				listPayment.addView(redeemView);
				isChange = true;
			} else if (paymentOrder.equals("creditcardChannel")) {
				listPayment.removeView(creditcardView);
				listPayment.addView(creditcardView);
				isChange = true;
			}

			if (isChange) {
				if (k == 0) {
					firstChanel = paymentOrder;
				} else if (k == 1) {
					secondChanel = paymentOrder;
				}
				k++;
			}

		}

		// move the last successfully used channel to the top
		if ((zalosdk_last_success_channel == 122
				|| zalosdk_last_success_channel == 123
				|| zalosdk_last_success_channel == 121
				|| zalosdk_last_success_channel == 100) && mergeView
				.getVisibility() == View.VISIBLE) {
			// Only the first matching branch runs, so at most one row goes to index 0; codes 121,
			// 122, 123 and 100 lift the merged row whenever it is visible, while separate rows are
			// lifted only if they are not already first or second.
			listPayment.removeView(mergeView);
			listPayment.addView(mergeView, 0);
		} else if ((zalosdk_last_success_channel == 122
				|| zalosdk_last_success_channel == 123
				|| zalosdk_last_success_channel == 121) && (telcoView
				.getVisibility() == View.VISIBLE
				&& !firstChanel.equals("telcoChannel")
				&& !secondChanel.equals("telcoChannel"))
				) {
			listPayment.removeView(telcoView);
			listPayment.addView(telcoView, 0);
		} else if (zalosdk_last_success_channel == 100
				&& zingView.getVisibility() == View.VISIBLE
				&& !firstChanel.equals("zingcardChannel")
				&& !secondChanel.equals("zingcardChannel")) {
			listPayment.removeView(zingView);
			listPayment.addView(zingView, 0);
		} else if (zalosdk_last_success_channel == 181
				&& atmView.getVisibility() == View.VISIBLE
				&& !firstChanel.equals("atmChannel")
				&& !secondChanel.equals("atmChannel")) {
			listPayment.removeView(atmView);
			listPayment.addView(atmView, 0);
		} else if (zalosdk_last_success_channel == 160
				&& smsView.getVisibility() == View.VISIBLE
				&& !firstChanel.equals("smsChannel")
				&& !secondChanel.equals("smsChannel")) {
			listPayment.removeView(smsView);
			listPayment.addView(smsView, 0);
		} else if (zalosdk_last_success_channel == 101
				&& zingWalletView.getVisibility() == View.VISIBLE
				&& !firstChanel.equals("zingwalletChannel")
				&& !secondChanel.equals("zingwalletChannel")) {
			listPayment.removeView(zingWalletView);
			listPayment.addView(zingWalletView, 0);
		} else if (zalosdk_last_success_channel == 220
				&& googleView.getVisibility() == View.VISIBLE
				&& !firstChanel.equals("googlewalletChannel")
				&& !secondChanel.equals("googlewalletChannel")) {
			listPayment.removeView(googleView);
			listPayment.addView(googleView, 0);
		} else if (zalosdk_last_success_channel == 200
				&& redeemView.getVisibility() == View.VISIBLE
				&& !firstChanel.equals("redeemcodeChannel")
				&& !secondChanel.equals("redeemcodeChannel")) {
			listPayment.removeView(redeemView);
			listPayment.addView(redeemView, 0);
		} else if (zalosdk_last_success_channel == 191
				&& creditcardView.getVisibility() == View.VISIBLE
				&& !firstChanel.equals("creditcardChannel")
				&& !secondChanel.equals("creditcardChannel")) {
			listPayment.removeView(creditcardView);
			listPayment.addView(creditcardView, 0);
		}


		// When gift codes exist, the redeem row is put above even the row lifted for the last-used
		// code.
		boolean hasGiftCode = (redeemcodeChannel && totalGiftCode > 0);

		if (hasGiftCode) {
			listPayment.removeView(redeemView);
			listPayment.addView(redeemView, 0);
			redeemView.setVisibility(View.VISIBLE);
		}

		// Collapses the list when more than 3 channels show, except exactly 4 with a non-zero
		// last-used code. Examples: 4 channels with code 0 collapses, 4 with any other code shows
		// all, and 5 always collapses.
		if (channelVisible > 3 && (channelVisible != 4 || zalosdk_last_success_channel == 0)) {

			if (channelVisible > 3) {

				// The code is mapped to a channel name so it can be compared with firstChanel and
				// secondChanel; the four merged-card codes map to "mergeChannel" when the merged
				// row shows.
				String channelMap = StringResource.convertCodeToStringChannel(zalosdk_last_success_channel);

				if ((zalosdk_last_success_channel == 123
						|| zalosdk_last_success_channel == 122
						|| zalosdk_last_success_channel == 121
						|| zalosdk_last_success_channel == 100) && mergeView.getVisibility() == View.VISIBLE) {
					channelMap = "mergeChannel";
				}

				// Keeps 2 rows when there is no last-used code or mapping, or the last-used
				// channel is already first or second; otherwise keeps 3, the lifted row plus two.
				// Gift codes force 2 and skip the redeem row at index 0 when counting.
				int numOfVisible = zalosdk_last_success_channel == 0
						|| channelMap == null
						|| firstChanel.equals(channelMap)
						|| secondChanel.equals(channelMap) ? 2 : 3;
						if(hasGiftCode){
							numOfVisible = 2;
						}
						hideChannel(hasGiftCode, numOfVisible);
						// The choose row is re-appended at the end and tagged with the kept-row
						// count, which showGiftCodeTotal reads back.
						listPayment.removeView(choose_another_channel);
						listPayment.addView(choose_another_channel);
						choose_another_channel.setVisibility(View.VISIBLE);
						choose_another_channel.setTag(numOfVisible);
			}
		} else {
			choose_another_channel.setVisibility(View.GONE);
		}

		// In portrait, a non-empty description is moved below the channel rows.
		if (DeviceHelper.isScreenPortrait(this) && !TextUtils.isEmpty(info.displayInfo)){
			View payment_method_description = findViewById(R.id.payment_method_description);
			if (payment_method_description != null) {
				payment_method_description.setVisibility(View.VISIBLE);
				listPayment.removeView(payment_method_description);
				listPayment.addView(payment_method_description);
			}
		}
	}

	/**
	 * Hides the activity window, then clicking the row runs onClick, which starts the channel
	 * screen and finishes this one.
	 */
	private void performClick(int id) {
		setVisible(false);
		findViewById(id).performClick();
	}

	/**
	 * Replaces the gateway with the alert layout on a transparent window; OK finishes and reports
	 * onCancel, and any exception from the listener is swallowed.
	 */
	private void showExitGateway() {
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.zalosdk_activity_alert);
		((TextView) findViewById(R.id.zalosdk_message_ctl))
		.setText(StringResource.getString("zalosdk_amount_not_support"));
		findViewById(R.id.zalosdk_ok_ctl).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
						try {
							ZaloPaymentService.Instance.getPaymentListner().onCancel();
						} catch (Exception e) {
						}
					}
				});

	}

	/**
	 * Shows the maintenance title and hides both the list and its scroll container when the layout
	 * has one.
	 */
	private void showMaintenanceView(){
		findViewById(R.id.gateway_root).setVisibility(View.VISIBLE);
		findViewById(R.id.payment_maintance).setVisibility(View.VISIBLE);
		listPayment.setVisibility(View.GONE);
		if(findViewById(R.id.sv_list_payment) != null)
			findViewById(R.id.sv_list_payment).setVisibility(View.GONE);
		((TextView)findViewById(R.id.maintance_title)).setText(StringResource.getString("zalosdk_maintance"));
	}

	/**
	 * Results for other request codes are dropped, and super is called only when the service does
	 * not handle RC_REQUEST.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == RC_REQUEST) {
			if(!ZaloPaymentService.Instance.handleActivityResult(requestCode, resultCode, intent)) {
				super.onActivityResult(requestCode, resultCode, intent);
			}
		} 
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity; the choose flag is then cleared, so the next gateway starts
		// collapsed.
		super.onBackPressed();
		try {
			ZaloPaymentService.Instance.getPaymentListner().onCancel();
		} catch (Exception e) {
		}
		GlobalData.isChooseAnotherChanelClicked = false;
	}

	/**
	 * Three kinds of click: the choose row expands the list, exit finishes with onCancel, and a
	 * channel row starts PaymentChannelActivity.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.choose_another_channel) {
			// Sets the shared flag so a recreated gateway expands itself in onCreate, then
			// restores every row from the flags, undoing hideChannel.
			GlobalData.isChooseAnotherChanelClicked = true;
			mergeView.setVisibility(zingcardChannel && telcoChannel ? View.VISIBLE
					: View.GONE);
			zingView.setVisibility(zingcardChannel && !telcoChannel ? View.VISIBLE
					: View.GONE);
			telcoView.setVisibility(telcoChannel && !zingcardChannel ? View.VISIBLE
					: View.GONE);
					atmView.setVisibility(atmChannel ? View.VISIBLE : View.GONE);
					redeemView.setVisibility(redeemcodeChannel ? View.VISIBLE : View.GONE);
					smsView.setVisibility(smsChannel ? View.VISIBLE : View.GONE);
					zingWalletView.setVisibility(zingwalletChannel ? View.VISIBLE : View.GONE);
					googleView.setVisibility(googlewalletChannel ? View.VISIBLE : View.GONE);
					creditcardView.setVisibility(creditcardChannel ? View.VISIBLE : View.GONE);

					choose_another_channel.setVisibility(View.GONE);
		} else if (id == R.id.zalosdk_exit_ctl) {
			GlobalData.isChooseAnotherChanelClicked = false;
			finish();
			try {
				ZaloPaymentService.Instance.getPaymentListner().onCancel();
			} catch (Exception e) {
			}
		} else if (id == R.id.zalosdk_merge_card_ctl
				|| id == R.id.zalosdk_zingcard_ctl
				|| id == R.id.zalosdk_mobile_card_ctl
				|| id == R.id.zalosdk_atm_ctl
				|| id == R.id.zalosdk_credit_ctl
				|| id == R.id.zalosdk_reddem_ctl
				|| id == R.id.zalosdk_sms_ctl
				|| id == R.id.zalosdk_zing_coin_ctl
				|| id == R.id.zalosdk_google_wallet_ctl
				|| id == R.id.zalosdk_credit_ctl) {
			Intent newIntent = new Intent(PaymentGatewayActivity.this,
					PaymentChannelActivity.class);
			// The pay info string is passed on unchanged, and "channel" carries the clicked row's
			// resource id.
			newIntent.putExtra("payInfo", getIntent().getStringExtra("payInfo"));
			newIntent.putExtra("channel", id);
			newIntent.putExtra("channelVisible", channelVisible);
			newIntent.putExtra("smsServicePhones", smsServicePhones);
			JSONObject jsonChanel = getJsonchannel(id);
			if (jsonChanel != null) {
				int minAmount = jsonChanel.optInt("minAmount", -1);
				int maxAmount = jsonChanel.optInt("maxAmount", -1);
				newIntent.putExtra("minAmount", minAmount);
				newIntent.putExtra("maxAmount", maxAmount);
			}

			if (paymentOption != null) {
				newIntent.putExtra("paymentOption", paymentOption.toJSONString());
			}

			// forceOffForm is sent only when this row was the single channel, i.e. reached through
			// the automatic click.
			if (channelVisible == 1)
				newIntent.putExtra("forceOffForm", true);

			SharedPreferences sharedPreferences = getSharedPreferences(
					"zacPref", Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			// commit writes synchronously, so the value is stored before the channel screen
			// starts.
			editor.putBoolean("step0_canBack", canBack);
			editor.commit();

			startActivity(newIntent);
			// Finishing here means the gateway is not left in the back stack under the channel
			// screen.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setRequestedOrientation(Utils.getScreenOrientation(getWindowManager()));
		if (ZaloSDKApplication.isConfigFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		canBack = true;
		CommonXMLParser.initExpiredTimeCache(getApplicationContext());

		try {
			Intent intent = getIntent();
			info = ZaloPaymentInfo.parse(intent.getStringExtra("payInfo"));
			boolean isSandbox = intent.getBooleanExtra("useSandbox", false);
			fromPaymentChannel = intent.getBooleanExtra("fromPaymentChannel", false);

			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				// paymentOption stays null without extras; every later use checks for null.
				paymentOption = ZaloPaymentOption.fromJSONString(bundle.getString("paymentOption"));
			}


			setContentView(R.layout.zalosdk_payment_gateway_new);
			listPayment = (LinearLayout) findViewById(R.id.list_payment);
			listPayment.setVisibility(View.VISIBLE);
			// find view
			mergeView = findViewById(R.id.zalosdk_merge_card_ctl);
			zingView = findViewById(R.id.zalosdk_zingcard_ctl);
			telcoView = findViewById(R.id.zalosdk_mobile_card_ctl);
			atmView = findViewById(R.id.zalosdk_atm_ctl);
			redeemView = findViewById(R.id.zalosdk_reddem_ctl);
			smsView = findViewById(R.id.zalosdk_sms_ctl);
			zingWalletView = findViewById(R.id.zalosdk_zing_coin_ctl);
			googleView = findViewById(R.id.zalosdk_google_wallet_ctl);
			creditcardView = findViewById(R.id.zalosdk_credit_ctl);
			choose_another_channel = findViewById(R.id.choose_another_channel);
			findViewById(R.id.payment_maintance).setVisibility(View.GONE);

			// An XML loading error shows an alert whose OK finishes the gateway.
			CommonXMLParser.getInstance(this, "zalosdk_payment_gateway").setListener(
					new Listener() {
						@Override
						public void onErrorLoading() {
							Utils.showAlertDialog(PaymentGatewayActivity.this, "Có lỗi xảy ra, vui lòng thử lại sau", new OnOkListener() {
								@Override
								public void onOK() {
									finish();		
								}
							});	
						}
					});

			durationTimeForAsync = 1800000;
			try {
				durationTimeForAsync = Long.parseLong(StringResource.getString("durationTimeForAsync"));
			} catch (NumberFormatException e) {
			}
			Log.i(getClass().getName(), "amount:" + info.amount);
			getInfo();
			if (appIcon!=null) {
				Bitmap bi = Utils.getRoundedCornerBitmap(Utils.drawableToBitmap(appIcon));
				ImageView imageView = (ImageView) findViewById(R.id.app_avatar);
				if(imageView != null && bi != null) {
					imageView.setImageBitmap(bi);
				}
			}
			// Small portrait screens show a fixed heading in place of the app name.
			if (appName.length() > 0) {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL
						&& DeviceHelper.isScreenPortrait(this)){
					Utils.setTextViewContent(this,
							R.id.zalosdk_bill_info_ctl, "Chọn kênh thanh toán");
				} else {
					Utils.setTextViewContent(this,
							R.id.zalosdk_bill_info_ctl, appName);
				}
			}
			// A positive amount is shown with "VNĐ"; zero or negative hides the amount line.
			if (info.amount > 0) {
				Utils.setTextViewContent(this,
						R.id.payment_method_amount,
						Utils.longToStringNoDecimal(info.amount)+" VNĐ");
			} else {
				((TextView) findViewById(R.id.payment_method_amount))
				.setVisibility(View.GONE);
			}

			if (!DeviceHelper.isScreenPortrait(this)) {
				Utils.setTextViewContent(this, R.id.payment_method_name, "Chọn kênh thanh toán");
				((TextView)findViewById(R.id.payment_method_name)).setTypeface(null, Typeface.BOLD);
				View zalosdkHeaderView = findViewById(R.id.zalosdk_header);
				if (zalosdkHeaderView != null && zalosdkHeaderView.getVisibility() == View.VISIBLE){
					// In landscape the header widens to 28% of the screen width only when that
					// exceeds 155dp; e.g. a 1280px-wide screen gives 358px, used only if above
					// 155dp in pixels.
					int zaloHeaderWidth = (int) (0.28 * Utils.getScreenWidth(this));
					if (zaloHeaderWidth > DeviceHelper.pxFromDp(this, 155)){
						RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) zalosdkHeaderView.getLayoutParams();
						layout.width = zaloHeaderWidth;
						zalosdkHeaderView.setLayoutParams(layout);
					}
				}
			} 

			// Longer descriptions are cut to 47 characters plus "...", so a 60-character text
			// shows as 50; an empty one hides its divider.
			if (info.displayInfo.length() > 50) {
				Utils.setTextViewContent(this,
						R.id.payment_method_description, info.displayInfo.substring(0, 47)+"...");
			} else if (info.displayInfo.length() > 0) {
				Utils.setTextViewContent(this, R.id.payment_method_description, info.displayInfo);
			} else{
				View dividerDescription = findViewById(R.id.divider_payment_description);
				if (dividerDescription != null)
					dividerDescription.setVisibility(View.GONE);
			}

			if ( !TextUtils.isEmpty(info.displayName)){
				Utils.setTextViewContent(this, R.id.item_name, info.displayName);
			}
			
			findViewById(R.id.zalosdk_exit_ctl).setOnClickListener(this);
			
			if (findViewById(R.id.channel_back) != null)
			findViewById(R.id.channel_back).setVisibility(View.INVISIBLE);
			SharedPreferences sharedPreferences = getSharedPreferences(
					"zacPref", Context.MODE_PRIVATE);
			// Every flag defaults to false, so missing preferences lead to the maintenance view.
			zingcardChannel = sharedPreferences.getBoolean("zingcardChannel",
					false);
			telcoChannel = sharedPreferences
					.getBoolean("telcoChannel", false);
			atmChannel = sharedPreferences.getBoolean("atmChannel", false);
			redeemcodeChannel = sharedPreferences.getBoolean(
					"redeemcodeChannel", false);
			smsChannel = sharedPreferences.getBoolean("smsChannel", false);
			zingwalletChannel = sharedPreferences.getBoolean("zingwalletChannel",
					false);
			googlewalletChannel = sharedPreferences.getBoolean("googlewalletChannel",
					false);
			creditcardChannel = sharedPreferences.getBoolean("creditcardChannel",false);
			
			smsServicePhones = sharedPreferences.getString("smsServicePhones",
					"[]");
			zalosdk_last_success_channel = sharedPreferences.getInt(
					"zalosdk_last_success_channel", 0);
			// An absent "promotion" gives "{}", so isAmountSupport rejects every channel and, if
			// any flag was on, the amount-not-supported alert appears.
			promotion = new JSONObject(sharedPreferences.getString("promotion", "{}"));
			paymentChannel = new JSONArray(sharedPreferences.getString("paymentChannel", "[]"));
			// Sandbox mode goes straight to the channel screen with the sandbox layout id as the
			// channel and finishes, without attaching row listeners.
			if (isSandbox) {
				Intent newIntent = new Intent(PaymentGatewayActivity.this,
						PaymentChannelActivity.class);
				newIntent.putExtra("payInfo", getIntent().getStringExtra("payInfo"));
				newIntent.putExtra("channel", R.layout.zalosdk_sandbox);
				newIntent.putExtra("amount", info.amount);
				startActivity(newIntent);
				finish();
			} else {
				mergeView.setOnClickListener(this);
				zingView.setOnClickListener(this);
				telcoView.setOnClickListener(this);
				atmView.setOnClickListener(this);
				redeemView.setOnClickListener(this);
				smsView.setOnClickListener(this);
				zingWalletView.setOnClickListener(this);
				googleView.setOnClickListener(this);
				creditcardView.setOnClickListener(this);
				choose_another_channel.setOnClickListener(this);
			}
			// Layout and string XML are loaded before the channel steps below.
			CommonXMLParser.getInstance(this, "zalosdk_payment_gateway")
			.loadViewFromXml(this);
			CommonXMLParser.getInstance(this, "")
			.loadStringFromXml();
			if (Utils.isOnline(this)) {
				// getGiftCodeTotal runs first, while fromPaymentChannel decides the cache;
				// orderPaymentChannel needs the row visibility set by initGateWayChannel.
				getGiftCodeTotal();
				initGateWayChannel();
				orderPaymentChannel();
				// Re-expands the list when the user had picked choose another channel before this
				// gateway was recreated.
				if (GlobalData.isChooseAnotherChanelClicked) {
					choose_another_channel.performClick();
				}
			} else {
				// Offline: a toast, then finish and onCancel.
				Toast("Không có kết nối internet, vui lòng thử lại sau",
						Toast.LENGTH_SHORT);
				finish();
				try {
					ZaloPaymentService.Instance.getPaymentListner()
					.onCancel();
				} catch (Exception e) {
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch(Exception e) {
			finish();
				try {
					ZaloPaymentService.Instance.getPaymentListner().onCancel();
				} catch (Exception e2) {
				}
		}
	}

	/**
	 * EventBus handler, active between onStart and onStop; shows an error alert whose OK finishes,
	 * unless the activity is already finishing.
	 */
	public void onEventMainThread(UncaughtExceptionMessage event) {
		try {
			if (!isFinishing()) {
				Utils.showAlertDialog(PaymentGatewayActivity.this, "Có lỗi xảy ra, vui lòng thử lại sau", new OnOkListener() {
					@Override
					public void onOK() {
						finish();
					}
				});
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);   
	}

	@Override
	protected void onStart() {
		// Resets the shared transaction timeout and registers for events only while the activity
		// is started; onStop undoes both.
		GlobalData.transactionTimeOut = 0;
		EventBus.getDefault().register(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		GlobalData.transactionTimeOut = 0;
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Reads this user's stored gift code total; when positive, shows the count badge and moves the
	 * redeem row to the top of the list.
	 */
	protected void showGiftCodeTotal() {
		long userId = ZaloSDK.Instance.getZaloId();
		SharedPreferences paymentPreference = getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		totalGiftCode = paymentPreference.getInt("TOTAL_CODE" + userId, 0);
		if(totalGiftCode > 0) {
			TextView count = (TextView) findViewById(R.id.number_gift_code);
			count.setText(""+totalGiftCode);
			count.setTextColor(Color.WHITE);
			count.setBackgroundResource(R.drawable.round_text_view);
			count.setVisibility(View.VISIBLE);

			// The redeem row is moved only when the list has more than one child.
			if(listPayment.getChildCount() > 1){
				listPayment.removeView(redeemView);
				listPayment.addView(redeemView,0);
				redeemView.setVisibility(View.VISIBLE);
			}

			int visi = choose_another_channel.getVisibility();
			try {
				if(visi == View.VISIBLE){
					// The tag holds the kept-row count set by orderPaymentChannel; any failure
					// reading it is swallowed.
					int iChildToShow = (Integer) choose_another_channel.getTag();
					// With 3 rows kept, recounts from index 0 so the newly topped redeem row
					// counts; example: redeem, A, B, C visible keeps redeem, A and B and hides C.
					if( iChildToShow == 3){
						int count1  = 0;

						for (int index1 = 0; index1 < listPayment.getChildCount(); index1++) {
							if (listPayment.getChildAt(index1).getVisibility() == View.VISIBLE) {
								count1++;
							}
							if (count1 > iChildToShow) {
								listPayment.getChildAt(index1).setVisibility(View.GONE);
							}
						}
						choose_another_channel.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
