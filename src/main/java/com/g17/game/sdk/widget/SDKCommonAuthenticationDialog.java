/*
 * First step of mobile verification, shared by mobile register, password reset and account
 * binding. refreshUI picks the title and description from the type. The submit button checks the
 * phone number and the captcha. If a code sent earlier to that number still has more than two
 * seconds of wait left, the dialog goes straight to SDKRegisterByMobileDialog; otherwise it asks
 * the server for a code and moves on once the reply returns a mobile number. A click on the title
 * bar and the Back key both return to the dialog that opened this one.
 */
package com.g17.game.sdk.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.ErrorInfo;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.bean.HttpResponseInfo;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.StringUtils;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;
import com.g17.game.sdk.utils.UIUtil;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.util.TreeMap;

public class SDKCommonAuthenticationDialog extends SDKBaseDialog implements
		View.OnClickListener {

	private SDKCommonDialogTitleBar mTitleBar;
	private TextView tvDesc;
	private TextView mErrorTips;
	/**
	 * The phone number input; its errors appear in mErrorTips through bindErrorTipsView.
	 */
	private SDKCommonEditText edtAccount;

	private Button btnSubmit;
	private View findBySinaLayout;

	private AuthenticationType mAuthenticationType;

	@SuppressWarnings("unused")
	private Object mExtraData;
	private boolean neddNotify = true;

	public enum AuthenticationType {
		MOBILE_REGISTER, RESET_PASSWORD, ACCOUNT_BIND
	}

	public SDKCommonAuthenticationDialog(IActivityPlugin context, Dialog from,
			AuthenticationType type, Object extraData) {
		super(context, R.style.sina_game_sdk_trans_dialog, from);

		mAuthenticationType = type;
		mExtraData = extraData;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sina_game_common_authentication);

		// 初始化控件
		mTitleBar = (SDKCommonDialogTitleBar) findViewById(R.id.sina_game_comm_dlg_titlebar);
		tvDesc = (TextView) findViewById(R.id.sina_game_common_authentication_desc);
		mErrorTips = (TextView) findViewById(R.id.sina_game_common_authentication_edt_error_tips);
		edtAccount = (SDKCommonEditText) findViewById(R.id.sina_game_common_authentication_edt);
		btnSubmit = (Button) findViewById(R.id.sina_game_common_authentication_btn_submit);
		findBySinaLayout = findViewById(R.id.sina_game_common_authentication_find_by_sina_layout);
        // Assigning the base class field lets handleErrorResult refresh and show this captcha when
        // the server asks for one.
        mCommonCaptcha = (SDKCommonCaptcha) findViewById(R.id.sina_game_common_authentication_captcha);

		edtAccount.bindErrorTipsView(mErrorTips);

		refreshUI();

		btnSubmit.setOnClickListener(this);
		mTitleBar.setOnClickListener(this);
	}

	private void checkMobileRegisterStatus(String mobile) {
	}

	/**
	 * For example, with 45000 left no request is sent and the next dialog opens at once. With 2000
	 * or less, including exactly 2000, a new code is requested.
	 */
	private void checkMobileRegisterLogic(String mobile) {
		// 上次获取验证码的剩余时间超过2秒则直接进入下一步，否则请求获取验证码
		long diff = SDKTimerButton.getLastGetVCodeRemainingTime(mobile,
				getContext());
		if (diff > 2000) {
			jumpToNextDialog(mobile);// 不重复调用
		} else {
			requestMobileVCode(mobile);
		}
	}

	private void jumpToNextDialog(String phone) {
		// This dialog is dismissed but handed to the next dialog as its origin, so that dialog can
		// show it again.
		dismiss();

		SDKRegisterByMobileDialog dialog = new SDKRegisterByMobileDialog(
				getActivityPlugin(), phone, mAuthenticationType, this);
		dialog.show();
	}

	// 提交按钮点击相关逻辑
	private void onSubmitClick() {
		final String mobile = edtAccount.getText().toString().trim();
		// The checks stop at the first failure: an empty number, then a number that
		// StringUtils.isUserNumber rejects, then a captcha that UIUtil.checkForCaptchaInvalid
		// flags.
		if (TextUtils.isEmpty(mobile)) {
			showErrorTips(R.string.sina_game_comm_alert_phone_number_null);
		} else if (!StringUtils.isUserNumber(mobile)) {
			showErrorTips(R.string.sina_game_comm_alert_phone_number_illegal);
		} else if (UIUtil.checkForCaptchaInvalid(mCommonCaptcha)) {
			showErrorTips(R.string.sina_game_captcha);
		} else {
			showErrorTips(null);//先清空之前的错误tip

			checkMobileRegisterLogic(mobile);
		}
	}

	private void refreshUI() {
		// RESET_PASSWORD sets neither title nor description, so both keep what the layout gives
		// them; every type gets the same get-code button text.
		if (mAuthenticationType == AuthenticationType.MOBILE_REGISTER) {
			mTitleBar.setTitleText(R.string.sina_game_mobile_register);
			tvDesc.setText(R.string.sina_game_register_mobile_desc);
		} else if (mAuthenticationType == AuthenticationType.ACCOUNT_BIND) {
			mTitleBar.setTitleText(R.string.sina_game_bind_mobile_dlg_title);
			tvDesc.setText(R.string.sina_game_bind_account_dlg_verify_account_title);
		}
		btnSubmit.setText(R.string.sina_game_mobile_register_get_vcode);
	}

	private void requestMobileVCode(final String phone) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
		params.put("deviceid", SystemDevice.getDeviceId(getActivity()));
		params.put("time", "" + TimeUtil.generateTimestamp());
		params.put("mobile", phone);
        // A hidden captcha sends no captcha parameter at all, rather than an empty one.
        if (mCommonCaptcha.getVisibility() == View.VISIBLE) {//显示了才去加参数
			params.put("captcha", mCommonCaptcha.getUserCaptchaInput());
		}
		String full_url = G17GameSDKConfig
				.generateUrlWithSign(params, "https://www.sdk-portal.example/open/passport/sendPhoneCode");

		SinaGameSDKDefaultHttpListener httpListener = new SinaGameSDKDefaultHttpListener(getActivityPlugin()) {
			@Override
			public void onSuccessHandler(String response) {
				HttpResponseInfo responseInfo = Json.get().toObject(response,
						HttpResponseInfo.class);
				// A reply without a mobile field is ignored, and the user stays on this dialog
				// with no tip.
				if (responseInfo != null && responseInfo.getMobile() != null) {
					SDKCommonAuthenticationDialog.this.jumpToNextDialog(phone);
				}
			}

			@Override
			public void onFailureHandler(HttpException e,
					Response<String> response) {
				Log.d("authorize failed. ");
				SDKCommonAuthenticationDialog.this.showProgressDialog(false);
				ToastUtils
						.showToastTip(
								SDKCommonAuthenticationDialog.this.getActivity(),
								R.string.sina_game_comm_alert_request_vcode_failed);
			}

			@Override
			public void onErrorHandler(ErrorInfo error_info) {
				SDKCommonAuthenticationDialog.this.handleErrorResult(error_info);
			}

		};
		RequestPoolFactory.excuteRequest(full_url, httpListener);
	}

	/**
	 * Null or blank text hides the tip as INVISIBLE, so it keeps its space and the layout does not
	 * shift.
	 */
	private void showErrorTips(String text) {
		if (text != null && text.trim().length() != 0) {
			mErrorTips.setText(text);
			mErrorTips.setVisibility(View.VISIBLE);
		} else {
			mErrorTips.setVisibility(View.INVISIBLE);
		}
	}

	private void showErrorTips(int resId) {
		// The string is read through getActivity, so this needs the dialog to have been built on
		// an Activity context.
		String tip = getActivity().getString(resId);
		showErrorTips(tip);
	}

	private void vcodeLogic(String phone) {
		long diff = SDKTimerButton.getLastGetVCodeRemainingTime(phone,
				getContext());
		if (diff > 2000) {
			jumpToNextDialog(phone);// 不重复调用
		} else {
			requestMobileVCode(phone);
		}
	}

	public void setNeddNotify(boolean need) {
		neddNotify = need;
	}

	/**
	 * The listener is set on the whole title bar, so a click anywhere on it matches the bar's id
	 * and steps back.
	 */
	@Override
	public void onClick(View view) {
		int resId = view.getId();
		if (R.id.sina_game_common_authentication_btn_submit == resId) {
			onSubmitClick();
		} else if (R.id.sina_game_comm_dlg_titlebar == resId) {
			backToLastDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		// Back is handled here, so it returns to the previous dialog instead of going through
		// SDKBaseDialog's path of passing keys to the Activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLastDialog();
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

}
