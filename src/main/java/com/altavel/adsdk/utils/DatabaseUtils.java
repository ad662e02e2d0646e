/*
 * Reads and writes click and download rows in one SQLite table. createTable and dropTable work on
 * the database they are given. Every other method first gets the shared database through open and
 * maps a Record onto all columns with values. These methods swallow failures, returning -1 or null
 * where they have a result to give. Rows are keyed by the autoincrement _id, which insertRecord
 * returns and the other methods take.
 */
package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altavel.adsdk.load.dao.DBManager;

/**
 * Click and download records in the SDK's database (DBManager), table "record".
 */
public class DatabaseUtils {
    private static final String TABLE = "record";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                + " pkgname TEXT, cname TEXT, iaction TEXT, downsucc TEXT, installsucc TEXT, appactive TEXT,"
                + " apkmd5 TEXT, sin INTEGER, rpt INTEGER, appname TEXT, appicon TEXT)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }

    private static SQLiteDatabase open(Context context) {
        // init runs on every call before getDatabase, so each method needs only a Context.
        DBManager.getInstance().init(context);
        return DBManager.getInstance().getDatabase();
    }

    /**
     * Writes all twelve data columns, so updateRecord replaces the whole row: a Record field left
     * null becomes NULL in the table.
     */
    private static ContentValues values(Record r) {
        ContentValues v = new ContentValues();
        v.put("url", r.url);
        v.put("pkgname", r.pkgName);
        v.put("cname", r.cname);
        v.put("iaction", r.iaction);
        v.put("downsucc", r.downsucc);
        v.put("installsucc", r.installsucc);
        v.put("appactive", r.appactive);
        v.put("apkmd5", r.apkmd5);
        v.put("sin", r.sin);
        v.put("rpt", r.rpt);
        v.put("appname", r.appname);
        v.put("appicon", r.appicon);
        return v;
    }

    /**
     * Returns the new record's id, -1 on failure.
     */
    public static long insertRecord(Context context, Record record) {
        try {
            // SQLiteDatabase.insert itself returns -1 when an insert fails, so -1 here covers both
            // that case and a thrown exception.
            return open(context).insert(TABLE, null, values(record));
        } catch (Exception e) {
            return -1;
        }
    }

    public static void updateRecord(Context context, Record record, long id) {
        try {
            // An unknown id updates no row, and nothing reports it.
            open(context).update(TABLE, values(record), "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception ignored) {
        }
    }

    public static void updateRecordUrl(Context context, String url, long id) {
        try {
            ContentValues v = new ContentValues();
            v.put("url", url);
            // Only the url column changes; the rest of the row stays as it was.
            open(context).update(TABLE, v, "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception ignored) {
        }
    }

    /**
     * Null when there is no such record.
     */
    public static Record getRecordById(Context context, long id) {
        Cursor c = null;
        try {
            c = open(context).query(TABLE, null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
            // Null is also returned when the query throws, so a caller cannot tell a missing row
            // from an error.
            if (!c.moveToFirst()) {
                return null;
            }
            Record r = new Record();
            r.url = c.getString(c.getColumnIndex("url"));
            r.pkgName = c.getString(c.getColumnIndex("pkgname"));
            // The four list columns go through text, so NULL reads back as "", matching the Record
            // defaults. The other strings may come back null.
            r.cname = text(c, "cname");
            r.iaction = c.getString(c.getColumnIndex("iaction"));
            r.downsucc = text(c, "downsucc");
            r.installsucc = text(c, "installsucc");
            r.appactive = text(c, "appactive");
            r.apkmd5 = c.getString(c.getColumnIndex("apkmd5"));
            r.sin = c.getInt(c.getColumnIndex("sin"));
            r.rpt = c.getInt(c.getColumnIndex("rpt"));
            r.appname = c.getString(c.getColumnIndex("appname"));
            r.appicon = c.getString(c.getColumnIndex("appicon"));
            return r;
        } catch (Exception e) {
            return null;
        } finally {
            // The finally closes the cursor on every path, including the early return of null.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The id of the newest record of the package, -1 when there is none.
     */
    public static long getRecordIdByPkg(Context context, String pkg) {
        Cursor c = null;
        try {
            // "_id DESC" with limit 1 picks the largest id. With AUTOINCREMENT, that is the last
            // row inserted for the package.
            c = open(context).query(TABLE, new String[]{"_id"}, "pkgname=?", new String[]{pkg}, null, null, "_id DESC", "1");
            return c.moveToFirst() ? c.getLong(0) : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static String text(Cursor c, String column) {
        String s = c.getString(c.getColumnIndex(column));
        return s == null ? "" : s;
    }
}
