package com.ralravel.zalo.zalosdk.payment.direct;

import com.ralravel.zalo.zalosdk.common.Transaction;

import java.util.List;

/**
 * Hears the transactions that the retry page found paid when it closes.
 */
public interface ZaloTransactionListener {
	void onComplete(List<Transaction> transactions);
}
