package com.ralravel.zalo.zalosdk.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS payments waiting for their status. Each call opens and closes the database.
 */
public class TransactionSMSDataSource {
	private final TransactionSQLiteHelper dbHelper;

	public TransactionSMSDataSource(Context context) {
		dbHelper = new TransactionSQLiteHelper(context);
	}

	private ContentValues values(TransactionSMS t) {
		ContentValues values = new ContentValues();
		values.put("appTranxID", t.appTranxID);
		values.put("zacTranxID", t.zacTranxID);
		values.put("src", t.from);
		values.put("statusUrl", t.statusUrl);
		values.put("expiredTime", t.expiredTime);
		values.put("status", t.status);
		values.put("amount", t.amount);
		return values;
	}

	public synchronized void addTransactionSMS(TransactionSMS t) {
		try {
			dbHelper.getWritableDatabase().insertWithOnConflict("transactions_sms", null, values(t), SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			dbHelper.close();
		}
	}

	public synchronized void updateTransactionSMS(TransactionSMS t) {
		try {
			dbHelper.getWritableDatabase().update("transactions_sms", values(t), "appTranxID=?", new String[] { t.appTranxID });
		} finally {
			dbHelper.close();
		}
	}

	public synchronized int deleteTransaction(String appTranxID) {
		try {
			return dbHelper.getWritableDatabase().delete("transactions_sms", "appTranxID=?", new String[] { appTranxID });
		} finally {
			dbHelper.close();
		}
	}

	public synchronized List<TransactionSMS> getListTransaction() {
		List<TransactionSMS> list = new ArrayList<TransactionSMS>();
		try {
			Cursor c = dbHelper.getWritableDatabase().query("transactions_sms", null, null, null, null, null, null);
			while (c.moveToNext()) {
				TransactionSMS t = new TransactionSMS(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4));
				t.status = c.getInt(5);
				t.amount = c.getLong(6);
				list.add(t);
			}
			c.close();
		} finally {
			dbHelper.close();
		}
		return list;
	}
}
