/*
 * Reuses the register form of SDKRegisterDialog to bind a user name and password to the last used
 * account. onRegister checks the fields, builds a signed request carrying the current user id and
 * token, shows the progress dialog and sends the request. The listener hides the progress dialog
 * on every outcome. On success it stores the bound account and its login record, closes the flow
 * and reports the bind. Server errors go to handleErrorResult, which may reveal the captcha.
 */
package com.g17.game.sdk.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.g17.game.sdk.G17GameSDK;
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
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.sina.weibo.sdk.utils.AesEncrypt;

import java.util.TreeMap;

public class SDKBindDialog extends SDKRegisterDialog implements View.OnClickListener {

	public SDKBindDialog(IActivityPlugin context, Dialog from) {
		super(context, from);
		mTitleBar.setTitleText(R.string.sina_game_bind_account_title);
		btnRegister.setText(R.string.sina_game_bind_account);
	}

	@Override
	protected void onRegister() {
		// Only the account is trimmed; the passwords are compared and sent exactly as typed.
		final String account = edtAccount.getText().toString().trim();
		final String psw = edtPsw.getText().toString();
		String psw2 = edtPsw2.getText().toString();
		// The checks stop at the first failure: an empty account, then either password empty, then
		// a mismatch. For example, "abc1" and "abc2" pass the first two checks and fail only the
		// last.
		if (TextUtils.isEmpty(account)) {
			showErrorTips(R.string.sina_game_comm_alert_phone_account_null);
		} else if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(psw2)) {
			showErrorTips(R.string.sina_game_comm_alert_password_null);
		} else if (!psw.equals(psw2)) {
			showErrorTips(R.string.sina_game_comm_alert_password_not_equal);
		} else {
			// 发送绑定请求
			Account lastAccount = LocalAccountManager.getInstance().getLastUsedAccountPrivate();

			// TreeMap keeps the keys sorted by name, so the parameters reach generateUrlWithSign
			// in a fixed order.
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
			params.put("deviceid", SystemDevice.getDeviceId(getActivity()));
			params.put("time", "" + TimeUtil.generateTimestamp());
			params.put("pwd", psw);
			params.put("user_id", lastAccount.getUser_id());
			params.put("token", lastAccount.getToken());
			params.put("user_name", account);
			String full_url = G17GameSDKConfig.generateUrlWithSign(params,
					"https://www.sdk-portal.example/open/passport/userNameBind");

			SinaGameSDKDefaultHttpListener httpListener = new SinaGameSDKDefaultHttpListener(
					getActivityPlugin()) {
				@Override
				public void onSuccessHandler(String response) {
					Log.d("bind success: " + response);
					Account boundAccount = Json.get().toObject(response,
							Account.class);
					SDKBindDialog.this.showProgressDialog(false);
					// A reply that parses but carries no user id changes nothing: the progress
					// dialog closes and the form stays open with no tip.
					if (boundAccount != null && boundAccount.getUser_id() != null) {
						boundAccount.setPwdWithEncrypt(psw);
						LocalAccountManager.getInstance().saveAccount(boundAccount);
						// The login record pairs the typed user name with an AES-encrypted copy of
						// the password.
						LocalAccountManager.getInstance().saveLoginRecord(
								account, AesEncrypt.Encrypt(psw));
						SDKBindDialog.this.dismiss();
						SDKBindDialog.this.getActivity().finish();

						G17GameSDK.bindHit(1, boundAccount);// 绑定成功
					}
				}

				@Override
				public void onFailureHandler(HttpException e,
						Response<String> response) {
					Log.d("bind failed ... ");
					SDKBindDialog.this.showProgressDialog(false);
					ToastUtils.showToastTip(SDKBindDialog.this.getActivity(),
							R.string.sina_game_bind_error);
				}

				@Override
				public void onErrorHandler(ErrorInfo error_info) {
					SDKBindDialog.this.showProgressDialog(false);
					SDKBindDialog.this.handleErrorResult(error_info);
				}
			};
			// The progress dialog is shown before sending, and each listener path hides it again.
			showProgressDialog(true);
			RequestPoolFactory.excuteRequest(full_url, httpListener);
		}
	}
}
