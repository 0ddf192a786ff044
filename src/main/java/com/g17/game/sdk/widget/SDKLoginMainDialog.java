/*
 * Shows the first login screen and turns the user's choice into an account login. Fast play and a
 * completed Weibo authorization both go through login17G. It fetches the LoginManager service for
 * that login type, passes any visible captcha, and on success saves the account, starts
 * WelcomeActivity and finishes the host activity. Opening the other-way dialog hides this dialog
 * rather than dismissing it and passes it as the parent, so the user can come back. When the
 * constructor's flag is set, that jump happens as soon as the window is attached.
 */
package com.g17.game.sdk.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.bean.ErrorInfo;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.login.IAccountService;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.login.manager.LoginManager;
import com.g17.game.sdk.login.weibo.AccessTokenKeeper;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.welcome.WelcomeActivity;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 登录主对话框
 */
public class SDKLoginMainDialog extends SDKBaseDialog implements View.OnClickListener {
	private ViewGroup mWeiboLoginLayout;
	private TextView mBtnFastPlay;
	private TextView mBtnOtherWayLogin;
	private ImageView mBtnClose;
	/**
	 * Set once by the constructor; read only in onAttachedToWindow.
	 */
	private boolean mAutoGotoLoginOtherWayDialog = false;

	/**
	 * 构造函数
	 * 
	 * @param activityPlugin
	 *            调起页
	 * @param autoGotoLoginOtherWay
	 *            是否一开始自动进入其他登录方式对话框
	 */
	public SDKLoginMainDialog(IActivityPlugin activityPlugin, boolean autoGotoLoginOtherWay) {
		super(activityPlugin, R.style.sina_game_sdk_trans_dialog);
		this.mAutoGotoLoginOtherWayDialog = autoGotoLoginOtherWay;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sina_game_login_main);
		// Back cannot cancel this dialog; leaving it goes through a login or through onClose,
		// which also finishes the activity.
		setCancelable(false);
		mWeiboLoginLayout = (ViewGroup) findViewById(R.id.sina_game_login_main_weibo_account_layout);
		mBtnFastPlay = (TextView) findViewById(R.id.sina_game_login_main_fast_play_id);
		mBtnOtherWayLogin = (TextView) findViewById(R.id.sina_game_login_main_other_way_id);
		mBtnClose = (ImageView) findViewById(R.id.sina_game_login_main_btn_close);
		// mCommonCaptcha is inherited from SDKBaseDialog; login17G reads it only while it is
		// VISIBLE.
		mCommonCaptcha = (SDKCommonCaptcha) findViewById(R.id.sina_game_login_main_captcha);

		mWeiboLoginLayout.setOnClickListener(this);
		mBtnFastPlay.setOnClickListener(this);
		mBtnOtherWayLogin.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
	}

	private void onClose() {
		// Dismisses, finishes the host activity, then reports a cancel to G17GameSDK.loginHit with
		// code 3 and a message.
		dismiss();
		getActivity().finish();
		G17GameSDK.loginHit(3, activity, "user cancel login");
	}

	private void onFastPlay() {
		login17G(LoginManager.FAST_PLAY);
	}

	private void login17G(int typeLogin) {
		// Every listener branch turns the progress indicator off. Success and HTTP failure also
		// dismiss and finish the activity, while a server ErrorInfo keeps the dialog open for
		// handleErrorResult, so the user can retry.
		showProgressDialog(true);
		SinaGameSDKDefaultHttpListener listener = new SinaGameSDKDefaultHttpListener(getActivityPlugin()) {
			@Override
			public void onSuccessHandler(String info) {
				Log.d("success : " + info.toString());
				// The raw response string is parsed into Account and saved locally before the
				// welcome screen starts.
				Account account = Json.get().toObject(info, Account.class);
				LocalAccountManager.getInstance().saveAccount(account);
				WelcomeActivity.start(getActivity(), account);
				showProgressDialog(false);
				dismiss();
				getActivity().finish();
				Log.d("account info : " + account.toString());
			}

			@Override
			public void onFailureHandler(HttpException e, Response<String> response) {
				Log.d("onFailure:" + response.toString());
				showProgressDialog(false);
				dismiss();
				getActivity().finish();
			}

			@Override
			public void onErrorHandler(ErrorInfo errorInfo) {
				showProgressDialog(false);
				handleErrorResult(errorInfo);
			}
		};
		IAccountService service = LoginManager.getAccountService(getActivity(), typeLogin);
		String captcha = null;
		// A hidden captcha sends null, so the service gets captcha text only after the captcha
		// view has been made visible.
		if (mCommonCaptcha.getVisibility() == View.VISIBLE) {
			captcha = mCommonCaptcha.getUserCaptchaInput();
		}
		service.login(captcha, listener);
	}

	private void onOtherWayLogin() {
		// hide rather than dismiss keeps this dialog alive as the parent that the other-way dialog
		// returns to.
		hide();
		new SDKLoginOtherWayDialog(getActivityPlugin(), this).show();
	}

	private void onWeiboLogin() {
		LoginManager.weiboAuthorize(getActivity(), new AuthListener());
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Deferred to attach time so this dialog is already showing when it hides itself and opens
		// the child.
		if (mAutoGotoLoginOtherWayDialog) {
			onOtherWayLogin();
		}
	}

	@Override
	public void onClick(View v) {
		// Any id not matched below falls through to onClose, including the close button's.
		int id = v.getId();
		if (R.id.sina_game_login_main_line_horizontal == id || R.id.sina_game_login_main_line_vertical == id
				|| R.id.sina_game_login_main_weibo_account_layout == id) {
			onOtherWayLogin();
		} else if (R.id.sina_game_login_main_fast_play_id == id) {
			onFastPlay();
		} else if (R.id.sina_game_login_main_other_way_id == id) {
			onWeiboLogin();
		} else {
			onClose();
		}
	}

	private class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid token is written through AccessTokenKeeper before the WEIBO_LOGIN login
			// starts.
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(getContext(), accessToken);
				login17G(LoginManager.WEIBO_LOGIN);
			} else {
				// An invalid session only shows a toast, adding the returned code when the bundle
				// has one; the dialog stays open.
				String code = values.getString("code");
				String message = "";
				if (!TextUtils.isEmpty(code)) {
					message += "\nObtained the code: " + code;
				}
				ToastUtils.showToastTip(getContext(), message);
			}
		}

		@Override
		public void onCancel() {
			ToastUtils.showToastTip(getContext(), R.string.weibosdk_toast_auth_canceled);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtils.showToastTip(getContext(), "Auth exception : " + e.getMessage());
		}

	}
}
