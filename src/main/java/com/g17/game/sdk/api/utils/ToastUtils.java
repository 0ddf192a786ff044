/*
 * Shows short toasts from either text or a string resource. Toasts must be shown from a thread
 * with a Looper, normally the main thread.
 */
package com.g17.game.sdk.api.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToastTip(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastTip(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
