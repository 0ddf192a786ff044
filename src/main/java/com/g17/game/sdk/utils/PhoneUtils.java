/*
 * Checks whether a permission is granted to this app or to the caller it is serving.
 */
package com.g17.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneUtils {

	public static boolean checkPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
