/*
 * Gives read access to a bundled SQLite database of provinces and cities. On construction, the
 * asset "db/area.db" is copied into the app's database folder if no file is there yet. Each getter
 * then opens that file, collects the "name" column of every matching row into a list held in a
 * field, and closes the database again. Both getters clear and refill their field list, so a list
 * returned earlier changes on the next call to the same getter.
 */
package com.jalrodor.android.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaDatabase {
	private Context context;
	private File databaseFile;
	public final String databaseName = "area.db";
	private List provinces = new ArrayList();
	private List cities = new ArrayList();
	private int provinceId;

	public AreaDatabase(Context context) {
		this.context = context;
		this.databaseFile = this.context.getDatabasePath(databaseName);
		// An existing file is kept as it is; only an absent one triggers the copy.
		if (!this.databaseFile.exists()) {
			copyAssetDatabase();
		}
	}

	// Copies the bundled area database from the assets into the app's database folder.
	private void copyAssetDatabase() {
		try {
			AssetManager am = this.context.getAssets();
			InputStream is = am.open("db/" + databaseName);
			this.databaseFile.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(context.getDatabasePath(databaseName));
			byte buffer[] = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List getProvinces() {
		this.provinces.clear();
		// If the copy did not happen, this opens an empty database, and the query throws because
		// the table is missing.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(this.databaseFile, null);
		Cursor cursor = database.query("provinces", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			this.provinces.add(name);
		}
		cursor.close();
		database.close();
		return this.provinces;
	}
	
	public List getCities(int provinceId) {
		this.provinceId = provinceId;
		this.cities.clear();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(this.databaseFile, null);
		// The id is concatenated into the selection, e.g. 5 gives "province_id=5"; no ordering is
		// given, so the names come in no set order.
		Cursor cursor = database.query("citys", null, "province_id=" + this.provinceId, null, null, null, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			this.cities.add(name);
		}
		cursor.close();
		database.close();
		return this.cities;
	}
}
