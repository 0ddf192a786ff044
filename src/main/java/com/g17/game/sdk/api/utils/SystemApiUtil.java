/*
 * Reads values from the application's manifest meta-data. Every lookup fetches the bundle again,
 * and a missing bundle is replaced by an empty one.
 */
package com.g17.game.sdk.api.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SystemApiUtil {

	private static Bundle getApplicationMetaData(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// An app with no meta-data has a null bundle; Bundle.EMPTY lets the getters below run
			// without null checks.
			return metaData != null ? metaData : Bundle.EMPTY;
		} catch (PackageManager.NameNotFoundException e) {
			return Bundle.EMPTY;
		}
	}

	/**
	 * A value aapt stored as a number or boolean comes back as its text; null when absent.
	 */
	public static String getApplicationMetaDataString(Context context, String key) {
		Object value = getApplicationMetaData(context).get(key);
		return value != null ? String.valueOf(value) : null;
	}

	public static boolean getApplicationMetaDataBoolean(Context context, String key) {
		// Gives false for a missing key, and also for a value that is not stored as a boolean.
		return getApplicationMetaData(context).getBoolean(key, false);
	}
}
