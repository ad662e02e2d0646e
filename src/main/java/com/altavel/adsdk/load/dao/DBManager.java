/*
 * Lazily holds one DBHelper built on the application context, so keeping it does not hold on to an
 * Activity. init may be called more than once, and later calls change nothing. init and
 * getDatabase both synchronize on the singleton, and callers must handle a null database before
 * init has run.
 */
package com.altavel.adsdk.load.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the SDK's one database (DBHelper), opened by AdManager.initAdManager.
 */
public class DBManager {
	private static final String DB_NAME = "altavel_download.db";
	private static DBManager instance;
	private DBHelper helper;

	private DBManager() {
	}

	public static synchronized DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	public synchronized void init(Context context) {
		if (helper == null) {
			helper = new DBHelper(context.getApplicationContext(), DB_NAME);
		}
	}

	/**
	 * Null until init has been called.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		return helper == null ? null : helper.getWritableDatabase();
	}
}
