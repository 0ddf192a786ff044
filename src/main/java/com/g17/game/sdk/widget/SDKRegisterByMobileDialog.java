/*
 * Takes an SMS code and a password for a phone number. Depending on the AuthenticationType passed
 * in, it either registers a new account or binds the number to the last used local account. A
 * resend click calls requestMobileVCode. Submit runs onSubmit, which checks the input and sends a
 * signed request; on success it saves the account and passes it to onSubmitResult, then closes the
 * dialog and finishes the host activity. Back, from the title bar or the key, returns to the
 * dialog this one was opened from.
 */
package com.g17.game.sdk.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.bean.ErrorInfo;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.bean.HttpResponseInfo;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.StringUtils;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;
import com.g17.game.sdk.utils.UIUtil;
import com.g17.game.sdk.welcome.WelcomeActivity;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.sina.weibo.sdk.utils.AesEncrypt;

import java.util.TreeMap;

public class SDKRegisterByMobileDialog extends SDKBaseDialog {

    private SDKCommonDialogTitleBar mTitleBar;
    private TextView mTitle;
    private SDKTimerButton mBtnTimer;
    private SDKCommonEditText mEditText;
    private SDKCommonEditText mPwdText;
    private Button btnSubmit;
    private TextView mErrorTips;
    private String mPhoneNumber;

    /**
     * Decides both the labels set in refreshUI and which request onSubmit sends; only
     * MOBILE_REGISTER and ACCOUNT_BIND get their own labels.
     */
    private SDKCommonAuthenticationDialog.AuthenticationType mAuthenticationType;

    public SDKRegisterByMobileDialog(IActivityPlugin activityPlugin, String phoneNumber,
                                     final SDKCommonAuthenticationDialog.AuthenticationType type, Dialog fromDialog) {
        super(activityPlugin, R.style.sina_game_sdk_trans_dialog, fromDialog);
        mPhoneNumber = phoneNumber;
		this.mAuthenticationType = type;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sina_game_register_by_mobile_vcode_input);

        mTitleBar = (SDKCommonDialogTitleBar) findViewById(R.id.sina_game_comm_dlg_titlebar);
        mTitle = (TextView) findViewById(R.id.sina_game_register_by_mobile_vcode_input_title);
        mBtnTimer = (SDKTimerButton) findViewById(R.id.sina_game_register_by_mobile_vcode_input_timerbtn);
        mEditText = (SDKCommonEditText) findViewById(R.id.sina_game_register_by_mobile_vcode_input_edittext);
        mPwdText = (SDKCommonEditText) findViewById(R.id.sina_game_register_by_mobile_vcode_input_psw);
        btnSubmit = (Button) findViewById(R.id.sina_game_register_by_mobile_vcode_input_submit);
        mErrorTips = (TextView) findViewById(R.id.sina_game_register_by_mobile_vcode_input_error_tips);
        mCommonCaptcha = (SDKCommonCaptcha)findViewById(R.id.sina_game_register_by_mobile_vcode_captcha);

        mTitle.setText(getActivity().getString(R.string.sina_game_bind_account_dlg_vcode_title,
                StringUtils.hidePhoneNumberWithStar(mPhoneNumber)));

        // 绑定输入框与错误信息提示
        mEditText.bindErrorTipsView(mErrorTips);

        // Started at once for mPhoneNumber, before any resend click; requestMobileVCode starts it
        // again only after a successful send.
        mBtnTimer.startNewTimer(mPhoneNumber, true);

        mBtnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetDynamicPsw();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        mTitleBar.setBackBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLastDialog();
            }
        });

        // Must run after the views above are found, because it writes to the title bar and the
        // submit button.
        refreshUI();
    }

	/**
	 * Any other type keeps the title and button text from the layout.
	 */
	private void refreshUI() {
		if (mAuthenticationType == SDKCommonAuthenticationDialog.AuthenticationType.MOBILE_REGISTER) {// 手机号注册
			// 顶部标题栏
			mTitleBar.setTitleText(R.string.sina_game_mobile_register);
			// "注册并登录"按钮
			btnSubmit.setText(R.string.sina_game_register_and_login);

		} else if (mAuthenticationType == SDKCommonAuthenticationDialog.AuthenticationType.ACCOUNT_BIND) {// 绑定手机号
			// 顶部标题栏
			mTitleBar.setTitleText(R.string.sina_game_bind_mobile_dlg_title);
			// "绑定"按钮
			btnSubmit.setText(R.string.sina_game_bind_account);
		}
	}

    /**
     * Clears any old error message before asking for a new code; this request shows no progress
     * dialog.
     */
    private void onGetDynamicPsw(){
        showErrorTips("");
        requestMobileVCode(mPhoneNumber);
    }

    /**
     * Checks run in the order code, password, captcha, and only the first failure is shown. Both
     * fields are trimmed, so input of only spaces counts as empty.
     */
    private void onSubmit(){
        String vcode = mEditText.getText().toString().trim();
        String pwd = mPwdText.getText().toString().trim();
        if(TextUtils.isEmpty(vcode)){
            showErrorTips(R.string.sina_game_comm_alert_vcode_null);
        }else if(TextUtils.isEmpty(pwd)){
            showErrorTips(R.string.sina_game_comm_alert_password_null);
        }else if(UIUtil.checkForCaptchaInvalid(mCommonCaptcha)){
            showErrorTips(R.string.sina_game_captcha);
		}
		else {
            showErrorTips("");
            // 注册并登录
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            // A TreeMap keeps the parameters in sorted key order when generateUrlWithSign receives
            // them.
            treeMap.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
            treeMap.put("deviceid", SystemDevice.getDeviceId(getActivity()));
            treeMap.put("time", "" + TimeUtil.generateTimestamp());
            treeMap.put("pwd", pwd);
            treeMap.put("mobile", mPhoneNumber);
            treeMap.put("vcode", vcode);

			String url = null;
			if (mAuthenticationType == SDKCommonAuthenticationDialog.AuthenticationType.MOBILE_REGISTER) {
				String channenid = G17GameSDKConfig.getSdkData().getChannelid();
				// channelid is sent only when the SDK config has one, and captcha only while the
				// captcha view is visible.
				if (channenid != null)
					treeMap.put("channelid", channenid);
                //  手机号注册 可选验证码
                if (mCommonCaptcha.getVisibility() == View.VISIBLE)
                    treeMap.put("captcha", mCommonCaptcha.getUserCaptchaInput());
				url = G17GameSDKConfig.generateUrlWithSign(treeMap,
						"https://www.sdk-portal.example/open/passport/phoneReg");

            } else {// 绑定手机号
				// Every type that is not MOBILE_REGISTER takes this bind path, and the request
				// carries the user_id and token of the last used local account.
				final Account account = LocalAccountManager.getInstance()
						.getLastUsedAccountPrivate();
				treeMap.put("user_id", account.getUser_id());
				treeMap.put("token", account.getToken());

                url = G17GameSDKConfig.generateUrlWithSign(treeMap,
                        "https://www.sdk-portal.example/open/passport/phoneBind");

            }

            final SinaGameSDKDefaultHttpListener listener = new SinaGameSDKDefaultHttpListener(getActivityPlugin()){
                @Override
                public void onSuccessHandler(String info) {
                    Log.d("success");
                    showProgressDialog(false);
                    Account account = Json.get().toObject(info, Account.class);
					// If the reply parses to no account, or to one without a user_id, only the
					// progress dialog is hidden and this dialog stays open.
					if (account != null && account.getUser_id() != null) {
						// 保存登录神通账号
                        account.setPwdWithEncrypt(pwd);
						LocalAccountManager.getInstance().saveAccount(account);
                        // The login record is keyed by phone number and stores the password
                        // encrypted with AesEncrypt; the Account gets the password through
                        // setPwdWithEncrypt.
                        LocalAccountManager.getInstance().saveLoginRecord(mPhoneNumber, AesEncrypt.Encrypt(pwd));
                        // onSubmitResult runs before dismiss and finish, so getActivity() still
                        // returns the host activity.
                        onSubmitResult(1, account);
                        dismiss();
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailureHandler(HttpException exception, Response<String> response) {
                    showProgressDialog(false);
					// A transport failure shows one fixed toast; a server-reported error goes to
					// handleErrorResult below.
					ToastUtils.showToastTip(getActivity(),
                            R.string.sina_game_mobile_register_error);
                }

                @Override
                public void onErrorHandler(ErrorInfo error) {
                    showProgressDialog(false);
                    handleErrorResult(error);
                }
            };
            // Each of the three listener callbacks hides this progress dialog again.
            showProgressDialog(true);
            RequestPoolFactory.excuteRequest(url, listener);
        }
    }

    /**
     * code is always 1 from its only caller. Registration opens the welcome screen with the new
     * account; binding reports through G17GameSDK.bindHit.
     */
    private void onSubmitResult(int code, Object result){
		if (mAuthenticationType == SDKCommonAuthenticationDialog.AuthenticationType.MOBILE_REGISTER) {// 手机号注册
            WelcomeActivity.start(getActivity(), (Account) result);
		} else if (mAuthenticationType == SDKCommonAuthenticationDialog.AuthenticationType.ACCOUNT_BIND) {// 绑定手机号
			G17GameSDK.bindHit(code, result);
        }
    }

    private void requestMobileRegister(String phoneNumber, String psw){


    }


    /**
     * Sends a signed request for a new SMS code; the captcha value goes along only while the
     * captcha view is visible.
     */
    private void requestMobileVCode(String phoneNumber){

        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
        treeMap.put("deviceid", SystemDevice.getDeviceId(getActivity()));
        treeMap.put("time", "" + TimeUtil.generateTimestamp());
        treeMap.put("mobile", phoneNumber);
        // 可选验证码
        if (mCommonCaptcha.getVisibility() == View.VISIBLE)
            treeMap.put("captcha", mCommonCaptcha.getUserCaptchaInput());

        String url = G17GameSDKConfig.generateUrlWithSign(treeMap,
                "https://www.sdk-portal.example/open/passport/sendPhoneCode");

        SinaGameSDKDefaultHttpListener listener = new SinaGameSDKDefaultHttpListener(getActivityPlugin()){
            @Override
            public void onSuccessHandler(String info) {
                HttpResponseInfo responseInfo = Json.get().toObject(info, HttpResponseInfo.class);
				// The timer restarts only when the reply has a mobile field; otherwise nothing on
				// screen changes.
				if (responseInfo != null && responseInfo.getMobile() != null) {
                    mBtnTimer.startNewTimer(mPhoneNumber, true);
                }
            }

            @Override
            public void onFailureHandler(HttpException exception, Response<String> response) {

                ToastUtils.showToastTip(getActivity(),
                        R.string.sina_game_comm_alert_request_vcode_failed);
            }

            @Override
            public void onErrorHandler(ErrorInfo error) {
                handleErrorResult(error);
            }
        };

        RequestPoolFactory.excuteRequest(url, listener);
    }

    private void showErrorTips(int resId){
        String tip = getActivity().getString(resId);
        showErrorTips(tip);
    }

    private void showErrorTips(String tip){
        // A null or blank tip, such as "  ", makes the view INVISIBLE, so it keeps its layout
        // space; any other text is shown as given.
        if(tip==null||tip.trim().length()==0){
            mErrorTips.setVisibility(View.INVISIBLE);
        }else{
            mErrorTips.setText(tip);
            mErrorTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充验证码
     */
    protected void onVCodeReceived(String vcode) {
        Log.d("SDKRegisterByMobileDialog-onVCodeReceived(): " + vcode);
        // Writes the received code into the code field and replaces whatever was typed there.
        mEditText.setText(vcode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed here and returns to the previous dialog instead of closing this one;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToLastDialog();
            flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
        }
		return flag;
    }

}
