package com.ralravel.zalo.zalosdk.payment.direct;

import android.widget.TextView;

import com.ralravel.zalo.ZaloStandIn;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import standin.server.BankApi;

/** A player who pays by bank card: the bank stand-in, and the bank's page that the WebView would run. */
public abstract class BankPaymentTestSupport extends PaymentTestSupport {
	protected BankApi bank;
	protected final BankPages pages = new BankPages();

	@Before
	public void openBank() {
		bank = standIn.api(BankApi.class);
	}

	@After
	public void dropBankState() {
		GlobalData.clearData();
		GlobalData.transactionTimeOut = 0;
		ATMBankCardInfoPaymentAdapter.bankInfo = null;
	}

	protected static void type(PaymentChannelActivity page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	protected static String text(PaymentChannelActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The bank's transaction of the order. */
	protected BankApi.Transaction transaction(String appTranxID) {
		for (BankApi.Transaction t : bank.transactions.values())
			if (appTranxID.equals(t.appTranxID))
				return t;
		return null;
	}

	/** The card page of an order: the card number's BIN names the bank. */
	protected PaymentChannelActivity cardPage(String appTranxID, String number) {
		PaymentChannelActivity page = openChannel(order(appTranxID, 50000), ZaloPaymentService.PaymentMethodType.ATM);
		type(page, R.id.cardNumber, number);
		type(page, R.id.cardHolderName, "NGUYEN VAN A");
		return page;
	}

	/** Sends the card page and waits for the bank's WebView, which the bank's pages then share. */
	protected WebPaymentBridge submit(PaymentChannelActivity page) {
		CommonPaymentAdapter card = page.adapter;
		page.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		ZaloStandIn.await(() -> ReflectionHelpers.getField(card, "paymentBridge") != null);
		return ReflectionHelpers.getField(card, "paymentBridge");
	}
}
