/*
 * Plugin activity that hosts the login dialog. start launches it through DLPluginManager, and
 * onCreate shows SDKLoginMainDialog in mobile mode when the last used account is a mobile user.
 * onActivityResult hands SSO results to LoginManager. Pressing back cancels the login, and
 * onDestroy closes the dialog if it is still showing.
 */
package com.g17.game.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.core.AbstractPluginActivity;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.login.manager.LoginManager;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.widget.SDKLoginMainDialog;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

/**
 * 免费登录页面
 * 
 */
public class G17LoginActivity extends AbstractPluginActivity {

	private SDKLoginMainDialog dialog;

	/**
	 * A null last account, or any account that is not a mobile user, opens the dialog in its
	 * non-mobile mode.
	 */
	private void init() {
		Account lastLoginAccount = LocalAccountManager.getInstance()
				.getLastUsedAccountPublic();
		Log.i("account : " + lastLoginAccount);

		if (lastLoginAccount != null && lastLoginAccount.isUserTypeMobile()) {
			dialog = new SDKLoginMainDialog(this, true);
		} else {
			dialog = new SDKLoginMainDialog(this, false);
		}
		dialog.show();
	}

	public static void start(Context context) {
		DLIntent intent = new DLIntent("com.g17.game.sdk",
				G17LoginActivity.class);
		DLPluginManager dlPluginManager = DLPluginManager.getInstance(context);
		dlPluginManager.startPluginActivity(context, intent);
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Forwards every result regardless of its request code, and leaves any filtering to
		// LoginManager.ssoAuthorizeCallBack.
		super.onActivityResult(requestCode, resultCode, data);

		LoginManager.ssoAuthorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("WeiboLoginActivity-onConfigurationChanged()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d("WeiboLoginActivity-onCreate()");
		super.onCreate(savedInstanceState);
		this.init();

	}

	@Override
	public void onDestroy() {
		Log.d("WeiboLoginActivity-onDestroy()");
		super.onDestroy();

		// Dismissing here keeps the dialog's window from outliving the destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean hit = false;
		// Back always consumes the event: it closes the dialog, reports a cancel through
		// G17GameSDK.loginHit with code 3 and finishes the activity. The dialog must already have
		// been created by onCreate.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			G17GameSDK.loginHit(3, getContext(), "user cancel login");
			this.finish();

			hit = true;
		} else {
			hit = super.onKeyDown(keyCode, event);
		}
		return hit;
	}

	@Override
	public void onPause() {
		Log.d("WeiboLoginActivity-onPause()");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d("WeiboLoginActivity-onResume()");
		super.onResume();
	}

}
