// Small replacement for LiteHttp's HttpUtil: shows a text in a dialog.
package com.litesuits.http.utils;

import android.app.AlertDialog;
import android.content.Context;

public class HttpUtil {

    public static void showTips(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
