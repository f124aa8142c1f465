package com.ralravel.zalo.zalosdk.payment.direct;

import com.ralravel.zalo.zalosdk.common.Transaction;

import java.util.List;

/**
 * The listener used when the game gave none: hears and does nothing.
 */
class NullZaloTransactionListener implements ZaloTransactionListener {
	@Override
	public void onComplete(List<Transaction> transactions) {
	}
}
