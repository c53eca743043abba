/*
 * Wraps the "setting" table of "ninth.db" with insert, update, delete and query by key. The
 * constructor already opens a writable database, open() opens it again, and callers close it after
 * each use. The table has no uniqueness rule, so an insert can add a second row for a key that
 * already exists.
 */
package com.jalrodor.android.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class SettingDao {
	private SQLiteDatabase db;
	private final SettingDbHelper dbHelper;

	public SettingDao(Context context) {
		this.dbHelper = new SettingDbHelper(context, "ninth.db", null, 1);
		this.db = this.dbHelper.getWritableDatabase();
	}

	public long insert(String key, String val) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("val", val);
		// Returns the new row id, or -1 on failure.
		return this.db.insert("setting", null, values);
	}

	// Falls back to a read-only database when it cannot be opened for writing.
	public void open() {
		try {
			this.db = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			this.db = dbHelper.getReadableDatabase();
		}
	}

	public boolean delete(String key) {
		// Removes every row with the key, and is true when at least one matched.
		return db.delete("setting", "key = ?", new String[] { key }) > 0;
	}

	public int update(String key, String val) {
		ContentValues values = new ContentValues();
		values.put("val", val);
		// Every row with the key gets the new value; the number of changed rows is returned.
		return db.update("setting", values, "key = ?", new String[] { key });
	}

	public Cursor query(String key) {
		return this.db.query(false, "setting", new String[] { "key", "val" },
				"key = ?", new String[] { key }, null, null, null, null);
	}

	public void close() {
		this.db.close();
	}
}
