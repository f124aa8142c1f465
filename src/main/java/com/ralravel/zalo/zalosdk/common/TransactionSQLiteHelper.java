package com.ralravel.zalo.zalosdk.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The payment's database: pending transactions, unconfirmed Google receipts and sent SMS payments.
 */
class TransactionSQLiteHelper extends SQLiteOpenHelper {

	TransactionSQLiteHelper(Context context) {
		super(context, "zalosdk_payment.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table transactions (appTranxID text primary key, zacTranxID text, src text, statusUrl text, UDID text, amount integer, time integer)");
		db.execSQL("create table transactions_google (zacTranxID text primary key, oauthCode text, receipt text, payload text, sig text, version text, time text)");
		db.execSQL("create table transactions_sms (appTranxID text primary key, zacTranxID text, src text, statusUrl text, expiredTime integer, status integer, amount integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
