/*
 * Opens the SDK's SQLite database at schema version 2, creating the tables defined by
 * ThreadInfoDao and DatabaseUtils when the database is first created.
 */
package com.altavel.adsdk.load.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altavel.adsdk.utils.DatabaseUtils;

public class DBHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 2;

	DBHelper(Context context, String name) {
		super(context, name, null, DB_VERSION);
	}

	/**
	 * 创建表
	 * 
	 * @param db
	 */
	private void createTable(SQLiteDatabase db) {
		ThreadInfoDao.createTable(db);
		DatabaseUtils.createTable(db);
	}

	/**
	 * 删除表
	 * 
	 * @param db
	 */
	private void dropTable(SQLiteDatabase db) {
		ThreadInfoDao.dropTable(db);
		DatabaseUtils.dropTable(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades discard rather than migrate: both drop helpers run first, then the same
		// creation as onCreate.
		dropTable(db);
		createTable(db);
	}
}
