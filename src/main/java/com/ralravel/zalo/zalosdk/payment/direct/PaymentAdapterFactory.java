package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.Bundle;

import com.ralravel.zalo.zalosdk.common.Constant;
import com.ralravel.zalo.zalosdk.payment.direct.donga.SmlDABCardPaymentAdapter;
import com.ralravel.zalo.zalosdk.resource.R;

/**
 * Chooses the form page of PaymentChannelActivity from its intent's "channel" (the gateway row's
 * view id, or the layout of the retry and sandbox pages), and swaps a bank's pages during its
 * flow.
 */
public class PaymentAdapterFactory {

	/** The page for the channel, or null for a channel that has none. */
	public static CommonPaymentAdapter produce(PaymentChannelActivity owner, Bundle savedInstanceState) {
		int channel = owner.getIntent().getIntExtra("channel", 0);
		if (channel == R.id.zalosdk_zingcard_ctl)
			return new ZingCardPaymentAdapter(owner, savedInstanceState);
		if (channel == R.id.zalosdk_mobile_card_ctl)
			return new MobileCardPaymentAdapter(owner, savedInstanceState);
		if (channel == R.id.zalosdk_merge_card_ctl)
			return new MergeCardAdapter(owner, savedInstanceState);
		if (channel == R.id.zalosdk_reddem_ctl)
			return new RedeemCodeAdapter(owner, savedInstanceState);
		if (channel == R.id.zalosdk_sms_ctl)
			return new SMSAdapter(owner, savedInstanceState);
		if (channel == R.id.zalosdk_zing_coin_ctl)
			return new ZingCoinAdapter(owner, savedInstanceState);
		if (channel == R.id.zalosdk_google_wallet_ctl)
			return new GooglePaymentAdapter(owner, savedInstanceState);
		if (channel == R.layout.zalosdk_retry)
			return new RetryPaymentAdapter(owner, savedInstanceState);
		if (channel == R.layout.zalosdk_sandbox)
			return new SandBoxPaymentAdapter(owner, savedInstanceState);
		if (channel == R.id.zalosdk_atm_ctl) {
			smlDAB = null;
			smlVIB = null;
			return new ATMBankCardInfoPaymentAdapter(owner, savedInstanceState);
		}
		if (channel == R.id.zalosdk_credit_ctl)
			return new CreditcardPaymentAdapter(owner, savedInstanceState);
		return null;
	}

	/**
	 * Replaces the current page of its activity by a bank's next page: 11 VCB or Dong A account,
	 * 12 Vietinbank, 13 MB, 99 Dong A, 123435 VIB. Returns the new page, or null for a page that is
	 * not there.
	 */
	public static CommonPaymentAdapter nextAdapter(CommonPaymentAdapter current, int pageId) {
		PaymentChannelActivity owner = current.owner;
		CommonPaymentAdapter next = null;
		if (pageId == 11)
			next = new SmlCardPaymentAdapter(owner, null);
		else if (pageId == 12)
			next = new VtbSmlCardPaymentAdapter(owner, null);
		else if (pageId == 13)
			next = new MBSmlCardPaymentAdapter(owner, null);
		else if (pageId == 99)
			next = smlDAB = new SmlDABCardPaymentAdapter(owner, null);
		else if (pageId == Constant.BANK_PAGEID.VIB_ACCPAGE)
			next = smlVIB = new SmlVIBCardPaymentAdapter(owner, null);
		if (next != null)
			owner.adapter = next;
		return next;
	}

	/** The DongA and VIB pages of the current ATM payment, which its card page hands the bank's results. */
	private static SmlDABCardPaymentAdapter smlDAB;
	private static SmlVIBCardPaymentAdapter smlVIB;

	public static SmlDABCardPaymentAdapter getSmlDABCardPaymentAdapter() {
		return smlDAB;
	}

	public static SmlVIBCardPaymentAdapter getSmlVIBCardPaymentAdapter() {
		return smlVIB;
	}
}
