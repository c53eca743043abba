/*
 * Checks that SettingStore returns "" for a missing key, keeps a single row when a key is set
 * twice, and removes the key again. It also checks that the value is not written as plain text
 * into the setting table of ninth.db.
 */
package com.jalrodor.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingStoreTest {

	@Test
	public void valuesAreStoredEncryptedUpdatedAndRemoved() {
		Application app = RuntimeEnvironment.getApplication();
		SettingStore store = new SettingStore(app);
		assertEquals("", store.getValue("myPoint"));

		assertTrue(store.setValue("myPoint", "1500"));
		assertTrue(store.setValue("myPoint", "1750"));
		assertEquals("1750", store.getValue("myPoint"));

		// Reads the database file directly to prove that the second setValue updated the one row
		// rather than adding another, and that the stored text does not contain 1750.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ninth.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor rows = db.rawQuery("select val from setting where key = ?", new String[] { "myPoint" });
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertTrue(!rows.getString(0).contains("1750"));
		rows.close();
		db.close();

		assertTrue(store.removeValue("myPoint"));
		assertEquals("", store.getValue("myPoint"));
	}
}
