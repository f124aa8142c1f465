/*
 * Defines the session.db schema: a single "sessions" table with two non-null integer columns,
 * startTime and endTime. The table has no key, so duplicate rows are allowed. SQLiteOpenHelper
 * calls onCreate when the database file is first opened and onUpgrade when DATABASE_VERSION is
 * raised.
 */
package com.ralravel.zalo.zalosdk.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SessionSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_SESSION = "sessions";
    public static final String COLUMN_START_TIME = "startTime";
    public static final String COLUMN_END_TIME = "endTime";

    private static final String DATABASE_NAME = "session.db";
    /**
     * Raising this value makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_SESSION + "(" + COLUMN_START_TIME
            + " integer not null, "
            + COLUMN_END_TIME + " integer not null);";

    public SessionSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and creates it again, so every stored session is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        onCreate(db);
    }

}
