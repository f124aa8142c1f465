/*
 * Stores Session start and end times in the SQLite table defined by SessionSQLiteHelper. Each
 * operation opens a writable database, runs one statement or query, and closes the helper in
 * finally, so callers never manage the connection themselves.
 */
package com.ralravel.zalo.zalosdk.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SessionDataSource {

    // Database fields
    private SQLiteDatabase database;
    private SessionSQLiteHelper dbHelper;


    public SessionDataSource(Context context) {
        dbHelper = new SessionSQLiteHelper(context);
    }

    /**
     * Returns true when a row was written. If open() throws, close() still runs and the exception
     * reaches the caller.
     */
    public boolean addSession(Session session) {
        boolean ret;
        try {
            open();
            ContentValues values = new ContentValues();
            values.put(SessionSQLiteHelper.COLUMN_START_TIME, session.startTime);
            values.put(SessionSQLiteHelper.COLUMN_END_TIME, session.endTime);
            long insertId = database.insert(SessionSQLiteHelper.TABLE_SESSION, null,
                    values);

            // SQLiteDatabase.insert returns -1 on failure.
            ret = (insertId != -1);
        } finally {
            close();
        }
        return ret;
    }

    public void close() {
        dbHelper.close();
    }

    public void deleteAllSession() {
        try {
            open();
            // A null where clause deletes every row.
            database.delete(SessionSQLiteHelper.TABLE_SESSION, null, null);
        } finally {
            close();
        }

    }

    public void deleteSession(long startTime) {
        try {
            open();
            // The start time is bound as a string argument, and every row with that start time is
            // removed, including duplicates.
            database.delete(SessionSQLiteHelper.TABLE_SESSION,
                    SessionSQLiteHelper.COLUMN_START_TIME + "=?",
                    new String[]{startTime + ""});
        } finally {
            close();
        }

    }

    /**
     * Builds one Session per row, in the order the query returns them. Any exception is swallowed,
     * so an empty table or a failed read gives an empty or partial list.
     */
    public List<Session> getListSession() {
        List<Session> sessions = new ArrayList<Session>();

        Cursor cursor = null;
        try {
            open();
            cursor = database.query(
                    SessionSQLiteHelper.TABLE_SESSION, null, null, null,
                    null, null, null);


            if (cursor != null) {
                // On an empty table isAfterLast() is true right away, so the loop body never runs.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    sessions.add(new Session(cursor));
                    cursor.moveToNext();
                }

            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            close();
        }

        return sessions;

    }

    public void open() throws SQLException {
        // The first call creates the database, or upgrades it when its version differs.
        database = dbHelper.getWritableDatabase();
    }

}
