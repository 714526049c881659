package com.hg.android;

import java.util.HashMap;

/**
 * Container types shared with the rest of the framework.
 */
public class CoreTypes {

	private CoreTypes() {
	}

	/**
	 * A map from string keys to values, as used for the MIDlet configuration.
	 */
	public static class NSDictionary {

		private final HashMap<String, Object> entries = new HashMap<String, Object>();

		public void setObject(String key, Object value) {
			entries.put(key, value);
		}

		/**
		 * The value stored for key, or null.
		 */
		public Object objectForKey(String key) {
			return entries.get(key);
		}

		/**
		 * The value for key as an int: numbers are narrowed, strings are parsed, and a missing
		 * value gives 0.
		 */
		public int getIntValue(String key) {
			Object value = entries.get(key);
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			if (value != null) {
				return Integer.parseInt(value.toString().trim());
			}
			return 0;
		}
	}
}
