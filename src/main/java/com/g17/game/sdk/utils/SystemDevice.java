/*
 * Supplies a device id that stays stable across calls.
 */
package com.g17.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class SystemDevice {

	private static final String PREFS_FILE = "g17_game_sdk_device";
	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * The Android id; without one, an id made on the first call and kept in preferences.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When the Android id is missing or empty, a generated id is used instead.
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		deviceId = preferences.getString(KEY_DEVICE_ID, null);
		if (deviceId == null) {
			// A random UUID with its dashes removed gives 32 hex characters.
			deviceId = UUID.randomUUID().toString().replace("-", "");
			// Saved with commit, so later calls find the same id even if the app stops right
			// after.
			preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
		}
		return deviceId;
	}
}
