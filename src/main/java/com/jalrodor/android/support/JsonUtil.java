/*
 * Copies a JSONObject's top-level entries into a new HashMap. An explicit JSON null comes through
 * as JSONObject.NULL, not Java null, and an empty object gives an empty map.
 */
package com.jalrodor.android.support;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class JsonUtil {

	// The object's top-level keys and values; nested objects and arrays stay as they are.
	public static HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.opt(key));
		}
		return map;
	}
}
