package com.ralravel.zalo.devicetrackingsdk.event;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "events" table: time (ms), action, data (JSON text), in that column order.
 */
public class EventSQLiteHelper extends SQLiteOpenHelper {

	public EventSQLiteHelper(Context context) {
		super(context, "zalo_events.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table events(time integer not null, action text not null, data text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists events");
		onCreate(db);
	}
}
