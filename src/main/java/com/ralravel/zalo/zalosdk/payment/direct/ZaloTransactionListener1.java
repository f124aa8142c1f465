package com.ralravel.zalo.zalosdk.payment.direct;

import com.ralravel.zalo.zalosdk.common.Transaction;

import java.util.List;

/**
 * Hears one round of TransactionHelper.doProcessTransaction: the stored transactions with their
 * new statuses, and whether none is left pending.
 */
public interface ZaloTransactionListener1 {
	void onComplete(List<Transaction> transactions, boolean done);
}
