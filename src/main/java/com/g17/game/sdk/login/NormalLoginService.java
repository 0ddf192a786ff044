/*
 * Username and password login that signs the app key, device ID, timestamp, credentials and
 * optional captcha into the login URL, sends it and maps the outcome to the callback. Code 1
 * carries the parsed Account. Code 2 carries the raw body, the failed Response or the server
 * ErrorInfo.
 */
package com.g17.game.sdk.login;

import android.content.Context;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.bean.ErrorInfo;
import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.util.TreeMap;

public class NormalLoginService extends SSOAbstractAccountService {
	

	public NormalLoginService(Context context) {
		super(context);
	}

	@Override
	public void login(final IActivityPlugin activity, String userName, String pwd,
			String captcha, final SinaGameCallBack callback) {
		
		TreeMap<String, String> params = new TreeMap<String, String>();
		
		params.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
		
		// The activity must be non-null here, because its Activity supplies the device ID.
		params.put("deviceid", SystemDevice.getDeviceId(activity.getActivity()));
		
		params.put("time", TimeUtil.generateTimestamp() + "");
		
		params.put("user_name", userName);
		
		params.put("pwd", pwd);
		
		if(captcha != null)
		{
			params.put("captcha", captcha);
		}
		
		String base_url = "https://www.portal.example/open/passport/login";
		
		String url = G17GameSDKConfig.generateUrlWithSign(params, base_url);
		
		// Passing the activity lets the base listener toast server errors and dismiss the dialog
		// before onErrorHandler runs.
		SinaGameSDKDefaultHttpListener listener = new SinaGameSDKDefaultHttpListener(activity){
			
			@Override
			public void onSuccessHandler(String result) {
				Log.d("normal login success : " + result.toString());
				
				Account account = Json.get().toObject(result, Account.class);
				
				// A body that parses but yields no Account falls back to code 2 with the raw
				// string.
				if(account != null)
				{
					callback.onResult(1, account);
				}else {
					callback.onResult(2, result);
				}
			}

			@Override
			public void onFailureHandler(HttpException e,
					Response<String> response) {
				Log.d("normal login fail : " + e.getStackTrace());
				
				if(callback != null)
				{
					// Transport failures hand the LiteHttp Response itself, not an error object,
					// to the callback.
					callback.onResult(2, response);
				}
			}

			@Override
			public void onErrorHandler(ErrorInfo errorInfo) {
				if(callback != null)
				{
					callback.onResult(2, errorInfo);
				}
			}
			
		};
		
		RequestPoolFactory.excuteRequest(url, listener);
		
	}


}
