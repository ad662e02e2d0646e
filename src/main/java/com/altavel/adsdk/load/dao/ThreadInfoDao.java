/*
 * Static SQL helpers over the thread_info table, with one row per download part keyed by url and
 * thread_id. DownloadDispatcher deletes a URL's rows, inserts one row per part, updates finished
 * as bytes arrive, and deletes the rows again once the download is complete.
 */
package com.altavel.adsdk.load.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress of each download thread: the byte range it fetches and how much of it is done,
 * so that DownloadDispatcher can resume a download where it stopped.
 */
public class ThreadInfoDao {
	private static final String TABLE = "thread_info";

	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated call harmless. No unique constraint covers url and
		// thread_id, so deleting before inserting is what keeps one row per part.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "url TEXT, thread_id INTEGER, start_pos INTEGER, end_pos INTEGER, finished INTEGER)");
	}

	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}

	public static void insert(SQLiteDatabase db, String url, int threadId, long start, long end, long finished) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("thread_id", threadId);
		values.put("start_pos", start);
		values.put("end_pos", end);
		values.put("finished", finished);
		db.insert(TABLE, null, values);
	}

	public static void updateFinished(SQLiteDatabase db, String url, int threadId, long finished) {
		ContentValues values = new ContentValues();
		values.put("finished", finished);
		// Every row matching this url and thread id gets the same finished count; if no row
		// matches, the table is left unchanged.
		db.update(TABLE, values, "url = ? AND thread_id = ?", new String[]{url, String.valueOf(threadId)});
	}

	/**
	 * Each row as {thread_id, start, end, finished}, by thread id.
	 */
	public static List<long[]> query(SQLiteDatabase db, String url) {
		List<long[]> list = new ArrayList<long[]>();
		Cursor cursor = db.query(TABLE, new String[]{"thread_id", "start_pos", "end_pos", "finished"},
				"url = ?", new String[]{url}, null, null, "thread_id");
		try {
			while (cursor.moveToNext()) {
				list.add(new long[]{cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)});
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public static void delete(SQLiteDatabase db, String url) {
		db.delete(TABLE, "url = ?", new String[]{url});
	}
}
