/*
 * Keeps events in the SQLite table "events" with time, action and data columns, reached through
 * EventSQLiteHelper. Every operation opens the writable database, does its work and closes the
 * helper in finally, so no connection is held between calls. Exceptions are logged with their
 * message, or their stack trace is printed when the message is null, and are never rethrown.
 */
package com.ralravel.zalo.devicetrackingsdk.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.ArrayList;
import java.util.List;

public class EventDataSource {
	private SQLiteDatabase database;
	private EventSQLiteHelper dbHelper;

	public EventDataSource(Context context) {
		dbHelper = new EventSQLiteHelper(context);
	}

	/**
	 * Returns true only when insert gives a row id other than -1; a failed insert, or null params
	 * throwing inside toString, returns false.
	 */
	private boolean addEvent(Event event) {
		try {
			open();
			ContentValues values = new ContentValues();
			values.put("time", event.getTimestamp());
			values.put("action", event.getAction());
			values.put("data", event.getParams().toString());
			long id = database.insert("events", null, values);

			if (id != -1) {
				return true;
			}
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(getClass().getSimpleName(), e.getMessage());
			}
		} finally {
			close();
		}

		return false;
	}

	/**
	 * Opens and closes the database once per event; addEvent's results are ignored, so failed rows
	 * are skipped silently.
	 */
	public void addAllEvents(List<Event> listEvents) {
		for (Event event : listEvents) {
			addEvent(event);
		}
	}

	public void clearAllEvents() {
		try {
			open();
			database.delete("events", null, null);
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(getClass().getSimpleName(), e.getMessage());
			}
		} finally {
			close();
		}
	}

	/**
	 * The cutoff is now minus 48 * 60 * 1000 = 2,880,000 ms; at now = 10,000,000, rows with time
	 * below 7,120,000 are deleted.
	 */
	public void clearOldEvent() {
		long currentTime = System.currentTimeMillis();
		try {
			open();
			database.delete("events", "time<?", new String[] { String.valueOf(System
					.currentTimeMillis() - (48 * 60 * 1000)) });
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(getClass().getSimpleName(), e.getMessage());
			}
		} finally {
			close();
		}
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Matches on time alone, so every row stored in that same millisecond is removed.
	 */
	public void deleteEvent(long timestamp) {
		try {
			open();
			database.delete("events", "time=?", new String[] { timestamp + "" });
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(getClass().getSimpleName(), e.getMessage());
			}
		} finally {
			close();
		}
	}

	/**
	 * Returns an empty or partly filled list if opening, querying or reading fails. The exception
	 * is logged, not rethrown.
	 */
	public List<Event> getListEvent() {
		Cursor cursor = null;
		List<Event> listEvent = new ArrayList<Event>();
		try {
			open();
			cursor = database.query("events", null, null, null, null, null, null);

			if (cursor != null) {
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// does not run.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					listEvent.add(new Event(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(getClass().getSimpleName(), e.getMessage());
			}
		} finally {
			// The cursor is closed before the helper, including after an exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			close();
		}

		return listEvent;
	}

	/**
	 * Replaces the database field on each call; the caller must call close afterwards.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Deletes by timestamp, so for two events with equal times the first call removes both rows.
	 */
	public void removeAllEvents(List<Event> listEvents) {
		for (Event event : listEvents) {
			deleteEvent(event.getTimestamp());
		}
	}
}
