package com.ralravel.zalo.zalosdk.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google receipts waiting for the server's check. Each call opens and closes the database.
 */
public class TransactionGoogleDataSource {
	private final TransactionSQLiteHelper dbHelper;

	public TransactionGoogleDataSource(Context context) {
		dbHelper = new TransactionSQLiteHelper(context);
	}

	public void addTransactionGoogle(TransactionGoogle t) {
		ContentValues values = new ContentValues();
		values.put("zacTranxID", t.getZacTranxID());
		values.put("oauthCode", t.getOauthCode());
		values.put("receipt", t.getReceipt());
		values.put("payload", t.getDeveloperPayload());
		values.put("sig", t.getSig());
		values.put("version", t.getVersion());
		values.put("time", t.getTimestamp());
		try {
			dbHelper.getWritableDatabase().insertWithOnConflict("transactions_google", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			dbHelper.close();
		}
	}

	private List<TransactionGoogle> query(String selection, String[] args) {
		List<TransactionGoogle> list = new ArrayList<TransactionGoogle>();
		try {
			Cursor c = dbHelper.getWritableDatabase().query("transactions_google", null, selection, args, null, null, null);
			while (c.moveToNext())
				list.add(new TransactionGoogle(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
						c.getString(5), c.getString(6)));
			c.close();
		} finally {
			dbHelper.close();
		}
		return list;
	}

	public List<TransactionGoogle> getListTransaction() {
		return query(null, null);
	}

	public TransactionGoogle getTransaction(String zacTranxID) {
		List<TransactionGoogle> list = query("zacTranxID=?", new String[] { zacTranxID });
		return list.isEmpty() ? null : list.get(0);
	}

	public int deleteTransaction(String zacTranxID) {
		try {
			return dbHelper.getWritableDatabase().delete("transactions_google", "zacTranxID=?", new String[] { zacTranxID });
		} finally {
			dbHelper.close();
		}
	}
}
