/*
 * Stores long values in the SDK's own private preferences file.
 */
package com.g17.game.sdk.api.utils.storage;

import android.content.Context;

public class PreferencesUtils {

	private static final String PREFS_FILE = "g17_game_sdk";

	public static long loadPrefLong(Context context, String key, long defValue) {
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getLong(key, defValue);
	}

	public static void savePrefLong(Context context, String key, long value) {
		// commit writes to disk before it returns, so a value saved here can be read back at once,
		// even by a new process.
		context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
}
