/*
 * Registers a new account by user name and password, then logs in with it. onClick sends
 * register-button clicks to onRegister, which checks the fields and sends a signed request with an
 * optional captcha and channel id. On success it saves the account and login record, opens the
 * welcome screen, closes the dialog and finishes the host activity. The title bar back button and
 * the back key both return to the dialog this one was opened from.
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
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.bean.ErrorInfo;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;
import com.g17.game.sdk.utils.UIUtil;
import com.g17.game.sdk.welcome.WelcomeActivity;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.sina.weibo.sdk.utils.AesEncrypt;

import java.util.TreeMap;

public class SDKRegisterDialog extends SDKBaseDialog implements View.OnClickListener{
    
    /**
     * These fields are protected, so subclasses can reuse the views and override onRegister or
     * showErrorTips.
     */
    protected SDKCommonDialogTitleBar mTitleBar;
    protected SDKCommonEditText edtAccount,edtPsw,edtPsw2;
    protected Button btnRegister;
    protected TextView mErrorTips;

    public SDKRegisterDialog(IActivityPlugin activityPlugin, Dialog fromDialog) {
        super(activityPlugin, R.style.sina_game_sdk_trans_dialog, fromDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sina_game_register);

        mTitleBar = (SDKCommonDialogTitleBar) findViewById(R.id.sina_game_comm_dlg_titlebar);
        mErrorTips = (TextView) findViewById(R.id.sina_game_login_other_way_error_tips);
        edtAccount = (SDKCommonEditText) findViewById(R.id.sina_game_login_other_way_edt_account);
        edtPsw = (SDKCommonEditText) findViewById(R.id.sina_game_login_other_way_edt_psw);
        edtPsw2 = (SDKCommonEditText) findViewById(R.id.sina_game_login_other_way_edt_psw2);
        btnRegister = (Button) findViewById(R.id.sina_game_login_other_way_btn_regester);
        mCommonCaptcha = (SDKCommonCaptcha) findViewById(R.id.sina_game_login_other_way_edt_vcode);
        
        btnRegister.setOnClickListener(this);

        mTitleBar.setBackBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLastDialog();
            }
        });
    }

    /**
     * Only the name is trimmed; passwords are compared as typed. So "abc " and "abc" fail the
     * match, and a password of only spaces passes the empty check.
     */
    protected void onRegister() {
        String name = edtAccount.getText().toString().trim();
        String pwd = edtPsw.getText().toString();
        String pwd2 = edtPsw2.getText().toString();
        // Checks run in the order name, both passwords, match, captcha, and only the first failure
        // is shown.
        if (TextUtils.isEmpty(name)) {
            showErrorTips(R.string.sina_game_comm_alert_phone_account_null);
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
            showErrorTips(R.string.sina_game_comm_alert_password_null);
        } else if (!pwd.equals(pwd2)) {
            showErrorTips(R.string.sina_game_comm_alert_password_not_equal);
        } else if (UIUtil.checkForCaptchaInvalid(mCommonCaptcha)){
            showErrorTips(R.string.sina_game_captcha);
        } else {
            showErrorTips("");
            // 注册
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            // A TreeMap keeps the parameters in sorted key order when generateUrlWithSign receives
            // them.
            treeMap.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
            treeMap.put("deviceid", SystemDevice.getDeviceId(getActivity()));
            treeMap.put("time", "" + TimeUtil.generateTimestamp());
            treeMap.put("pwd", pwd);
            treeMap.put("user_name", name);
            // 检验验证码
            if (mCommonCaptcha.getVisibility() == View.VISIBLE)
                treeMap.put("captcha", mCommonCaptcha.getUserCaptchaInput());
             // channelid is added only when the SDK config has one, just as captcha above is added
             // only while its view is visible.
             String channenid = G17GameSDKConfig.getSdkData().getChannelid();
			if (channenid != null)
				treeMap.put("channelid", channenid);
			String url = G17GameSDKConfig.generateUrlWithSign(
					treeMap,
					"https://www.sdk-portal.example/open/passport/userNameReg");
            SinaGameSDKDefaultHttpListener listener = new SinaGameSDKDefaultHttpListener(getActivityPlugin()){
                @Override
                public void onSuccessHandler(String info) {
					Log.d("账号注册成功");
                    showProgressDialog(false);
					Account account = Json.get().toObject(info, Account.class);
					// If the reply has no account or no user_id, this dialog stays open and only
					// the progress dialog is hidden.
					if (account != null && account.getUser_id() != null) {
                        // 保存登陆的账号
                        account.setPwdWithEncrypt(pwd);
						LocalAccountManager.getInstance().saveAccount(account);
                        // The login record is keyed by the entered name and stores the password
                        // encrypted with AesEncrypt.
                        LocalAccountManager.getInstance().saveLoginRecord(name, AesEncrypt.Encrypt(pwd));
                        // The welcome screen starts before dismiss and finish, while getActivity()
                        // still returns the host activity.
                        WelcomeActivity.start(getActivity(), account);
                        dismiss();
                        getActivity().finish();
                    }
                }
                @Override
                public void onFailureHandler(HttpException exception, Response<String> response) {
                    Log.d("账号注册失败。");
                    showProgressDialog(false);
                    // Transport failures show one fixed toast; server-reported errors go to
                    // handleErrorResult instead.
                    ToastUtils.showToastTip(getActivity() , R.string.sina_game_register_error);
                }
                @Override
                public void onErrorHandler(ErrorInfo error) {
                    showProgressDialog(false);
                    handleErrorResult(error);
                }
            };
            // Whichever of the three listener callbacks runs hides this again.
            showProgressDialog(true);
            RequestPoolFactory.excuteRequest(url, listener);
        }
    }
    
    protected void showErrorTips(int resId){
        String tip = getActivity().getString(resId);
        showErrorTips(tip);
    }
    
    protected void showErrorTips(String tip){
        // A null or blank tip makes the view INVISIBLE, so it keeps its space; callers pass an
        // empty string to clear an old message.
        if(tip==null||tip.trim().length()==0){
            mErrorTips.setVisibility(View.INVISIBLE);
        }else{
            mErrorTips.setText(tip);
            mErrorTips.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int idClick = v.getId();
        // Clicks from any view other than the register button are ignored.
        if(R.id.sina_game_login_other_way_btn_regester == idClick){
            onRegister();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
        // Back is consumed and returns to the previous dialog instead of closing this one; other
        // keys get the default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            backToLastDialog();
            flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
        }
		return flag;
    }

}
