// Stand-in for the Weibo SDK's SsoHandler: asks an installed Weibo client to sign in and reads its answer; no real service.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public static final int REQUEST_CODE = 32973;
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.action.AUTHORIZE";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(WEIBO_PACKAGE)
                .putExtra("appKey", authInfo.getAppKey())
                .putExtra("redirectUri", authInfo.getRedirectUrl())
                .putExtra("scope", authInfo.getScope());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // With no Weibo client this reports an error, where the Weibo SDK's authorize falls
            // back to web sign-in.
            listener.onWeiboException(new WeiboException("Weibo client not found"));
        }
    }

    /** An OK answer with extras completes the sign-in with them; any other answer cancels it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        Bundle values = data == null ? null : data.getExtras();
        // Extras are passed on unchecked; the Weibo SDK reports an error field in them through
        // onWeiboException instead.
        if (resultCode == Activity.RESULT_OK && values != null) {
            listener.onComplete(values);
        } else {
            listener.onCancel();
        }
    }
}
