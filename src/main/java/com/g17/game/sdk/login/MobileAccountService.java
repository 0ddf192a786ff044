/*
 * Mobile-login account service that forwards its Context to SSOAbstractAccountService and adds a
 * login overload taking an Activity, credentials and an AnalyticCallBackImpl.
 */
package com.g17.game.sdk.login;

import android.app.Activity;
import android.content.Context;

/**
 * MobileLogin L版本手机登录处理类
 * 
 */
public class MobileAccountService extends SSOAbstractAccountService {

	public MobileAccountService(Context context) {
		super(context);
	}
	
	public void login(Activity activity, String username, String password, AnalyticCallBackImpl analyticCallBack) {
		
		
	}

}
