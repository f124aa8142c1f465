package com.ralravel.zalo.zalosdk.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending transactions. Callers open the source before use and close it after. The stored
 * "from" is the poll's source and channel joined by a comma ("src,122"); reading splits them again.
 */
public class TransactionDataSource {
	private final TransactionSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	public TransactionDataSource(Context context) {
		dbHelper = new TransactionSQLiteHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void addTransaction(Transaction t) {
		ContentValues values = new ContentValues();
		values.put("appTranxID", t.appTranxID);
		values.put("zacTranxID", t.zacTranxID);
		values.put("src", t.from);
		values.put("statusUrl", t.statusUrl);
		values.put("UDID", t.UDID);
		values.put("amount", t.amount);
		values.put("time", t.time);
		database.insertWithOnConflict("transactions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private List<Transaction> query(String selection, String[] args) {
		List<Transaction> list = new ArrayList<Transaction>();
		Cursor c = database.query("transactions", null, selection, args, null, null, "time");
		try {
			while (c.moveToNext()) {
				Transaction t = new Transaction();
				t.appTranxID = c.getString(c.getColumnIndexOrThrow("appTranxID"));
				t.zacTranxID = c.getString(c.getColumnIndexOrThrow("zacTranxID"));
				t.from = c.getString(c.getColumnIndexOrThrow("src"));
				t.statusUrl = c.getString(c.getColumnIndexOrThrow("statusUrl"));
				t.UDID = c.getString(c.getColumnIndexOrThrow("UDID"));
				t.amount = c.getLong(c.getColumnIndexOrThrow("amount"));
				t.time = c.getLong(c.getColumnIndexOrThrow("time"));
				int comma = t.from == null ? -1 : t.from.lastIndexOf(',');
				if (comma >= 0) {
					try {
						t.channel = Integer.parseInt(t.from.substring(comma + 1));
					} catch (NumberFormatException e) {
					}
					t.from = t.from.substring(0, comma);
				}
				list.add(t);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public Transaction getTransaction(String appTranxID) {
		List<Transaction> list = query("appTranxID=?", new String[] { appTranxID });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Transaction> getListTransaction() {
		return query(null, null);
	}

	public int deleteTransaction(String appTranxID) {
		return database.delete("transactions", "appTranxID=?", new String[] { appTranxID });
	}
}
