/*
 * Returns the root folder that holds the SDK's folders on local storage.
 */
package com.g17.game.sdk.api.utils.storage;

import android.content.Context;

public class CommonUtil {

	/**
	 * The app's own files folder, under which the SDK keeps its folders.
	 */
	public static String getBasePath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}
