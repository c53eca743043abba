/*
 * Creates the one setting table with text key and val columns on first open; on a version increase
 * it drops and recreates it, which discards all stored settings.
 */
package com.jalrodor.android.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SettingDbHelper extends SQLiteOpenHelper {

	public SettingDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("Create table setting (key text, val text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS setting");
		onCreate(db);
	}
}
