package com.ralravel.zalo.zalosdk.session;

import android.database.Cursor;

/**
 * One use of the app: its start and end times (ms), a row of the "sessions" table.
 */
public class Session {
	public long startTime;
	public long endTime;

	public Session(Cursor cursor) {
		startTime = cursor.getLong(cursor.getColumnIndexOrThrow(SessionSQLiteHelper.COLUMN_START_TIME));
		endTime = cursor.getLong(cursor.getColumnIndexOrThrow(SessionSQLiteHelper.COLUMN_END_TIME));
	}
}
