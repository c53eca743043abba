/*
 * A key/value settings layer over SettingDao. Values pass through HashUtil.encrypt before storage
 * and HashUtil.decrypt on reading. Each method opens a fresh SettingDao, does one operation and
 * closes it, so no connection is held between calls. getValue returns the first decoded row, or an
 * empty string when the key has none.
 */
package com.jalrodor.android.support;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class SettingStore {

	final private Context context;

	public SettingStore(Context context) {
		this.context = context;
	}

	public String getMemberKey() {
		return getValue("memberKey");
	}
	
	public boolean setMemberKey(String value) {
		return setValue("memberKey", value);
	}

	public boolean setDouble(String key, double value) {
		// The double is stored as its string form, e.g. 2.5 becomes "2.5".
		return setValue(key, value + "");
	}

	// Updates the stored value if the key exists, otherwise inserts it.
	public boolean setValue(String key, String val) {
		SettingDao dao = new SettingDao(context);
		dao.open();
		// The cursor is opened before encrypting, so an encrypt failure has to close both the
		// cursor and the dao.
		Cursor cur = dao.query(key);
		String encVal;

		try {
			encVal = HashUtil.encrypt(val);
		} catch (Exception e1) {
			cur.close();
			dao.close();
			e1.printStackTrace();
			return false;
		}
		// Any existing row selects update, which overwrites every row with the key, including
		// duplicates added by insertValue.
		if (cur.getCount() != 0 && cur.moveToFirst()) {
			int row = dao.update(key, encVal);
			cur.close();
			dao.close();
			if (row <= 0) {
				return false;
			}
		} else {
			long row = dao.insert(key, encVal);
			cur.close();
			dao.close();
			if (row <= 0) {
				return false;
			}
		}
		return true;

	}

	public ArrayList queryValues(String key) {
		ArrayList<String> ret = new ArrayList<String>();
		SettingDao dao = new SettingDao(context);
		dao.open();
		Cursor dt = dao.query(key);

		if (dt.getCount() == 0) {
			dt.close();
			dao.close();
		} else {
			if (dt.moveToFirst()) {
				do {
					try {
						// Null values are skipped, so the list can be shorter than the row count.
						if (dt.getString(1) != null) {
							ret.add(HashUtil.decrypt(dt.getString(1)));
						}
					} catch (Exception e) {
						e.printStackTrace();
						ApiHelper.log("dt.getString(1) : " + dt.getString(1));
						ApiHelper.log("Key : " + key);
						// A value that fails to decrypt is added as an empty string, which keeps
						// the remaining rows in their positions.
						ret.add("");
					}
				} while (dt.moveToNext());
			}
			dt.close();
			dao.close();
		}
		return ret;
	}

	/**
	 * Always adds a row, even when the key exists; getValue then returns whichever row the query
	 * yields first.
	 */
	public boolean insertValue(String key, String val) {
		SettingDao dao = new SettingDao(context);
		dao.open();
		String encVal;
		try {
			encVal = HashUtil.encrypt(val);
		} catch (Exception e) {
			dao.close();
			e.printStackTrace();
			return false;
		}
		long row = dao.insert(key, encVal);
		dao.close();
		if (row > 0) {
			return true;
		}
		return false;
	}

	public String getValue(String key) {
		ArrayList<String> val = queryValues(key);
		// A missing key, or one whose values are all null, gives "".
		if (val.isEmpty()) {
			return "";
		}
		return val.get(0);
	}

	public boolean removeValue(String key) {
		SettingDao dao = new SettingDao(this.context);
		dao.open();
		boolean result = dao.delete(key);
		dao.close();
		return result;
	}
}
