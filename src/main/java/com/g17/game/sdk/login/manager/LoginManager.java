/*
 * Maps a login type number to the account service that handles it and runs Weibo SSO
 * authorization. getAccountService builds a fresh service on every call. weiboAuthorize stores its
 * AuthInfo and SsoHandler in static fields, so the activity result later passed to
 * ssoAuthorizeCallBack reaches the same handler. Before any authorization the callback does
 * nothing and getSSOHandler returns null.
 */
package com.g17.game.sdk.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.login.FastPlayService;
import com.g17.game.sdk.login.IAccountService;
import com.g17.game.sdk.login.MobileAccountService;
import com.g17.game.sdk.login.MobileOneStepRegisterService;
import com.g17.game.sdk.login.NormalLoginService;
import com.g17.game.sdk.login.SSOAbstractAccountService;
import com.g17.game.sdk.login.SimpleAccountService;
import com.g17.game.sdk.login.WeiboAccountService;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class LoginManager {

    private static AuthInfo mAuthInfo;
    private static SsoHandler mSsoHandler;

    /**
     * Types with no case of their own, such as MOBILE_REGISTER, ACCOUNT_CHECK or WEIBO_BIND, fall
     * to the default SimpleAccountService, whose password login throws.
     */
    public static IAccountService getAccountService(Context context, int type) {
        SSOAbstractAccountService accountService = null;
        switch (type) {
            case FAST_PLAY:
                accountService = new FastPlayService(context);
                break;

            case NORMAL_LOGIN:
                accountService = new NormalLoginService(context);
                break;

            case WEIBO_LOGIN:
                accountService = new WeiboAccountService(context);
                break;

            case MOBILE_BIND:
                accountService = new MobileAccountService(context);
                break;

            case OTHER_LOGIN:
                accountService = new SimpleAccountService(context);
                break;

            // GET_VCODE leaves the service null, so callers get null for type 7.
            case GET_VCODE:
                break;

            // ACCOUNT_BIND (9) gets the one-step register service rather than a bind-specific one.
            case ACCOUNT_BIND:
                // WARN: 复用一键注册协议
                accountService = new MobileOneStepRegisterService(context);
                break;

            default:
                accountService = new SimpleAccountService(context);
                break;
        }
        return accountService;
    }

    public static SsoHandler getSSOHandler() {
        return mSsoHandler;
    }

    /**
     * Each call replaces the previous handler, so only the latest authorization receives
     * ssoAuthorizeCallBack.
     */
    public static void weiboAuthorize(Activity activity, WeiboAuthListener listener) {
        mAuthInfo = new AuthInfo(activity, G17GameSDKConfig.getSdkData().getWeiboKey(), G17GameSDKConfig.getSdkData().getWeiboRedirectUrl(), G17GameSDKConfig.getSdkData().getWeiboScope());
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        mSsoHandler.authorize(listener);
    }

    public static void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /***
     * 登录类型
     */
    public static final int FAST_PLAY = 1;

    /**
     * Values are not contiguous: 8 is MOBILE_BIND and 9 is ACCOUNT_BIND. getAccountService
     * switches on these numbers, so changing one changes which service a caller gets.
     */
    public static final int MOBILE_REGISTER = 2;
    public static final int ACCOUNT_REGISTER = 3;

    public static final int NORMAL_LOGIN = 4;
    public static final int WEIBO_LOGIN = 5;
    public static final int MOBILE_BIND = 8;
    public static final int ACCOUNT_CHECK = 6;
    public static final int OTHER_LOGIN = 11;

    public static final int GET_VCODE = 7;

    public static final int WEIBO_BIND = 10;
    public static final int ACCOUNT_BIND = 9;
}
