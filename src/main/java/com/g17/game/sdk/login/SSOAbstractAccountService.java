/*
 * Base account service that sends login requests and keeps helpers tied to one Context. checkToken
 * builds a parameter map and turns it into a signed URL with G17GameSDKConfig. It then hands the
 * URL to RequestPoolFactory with a listener that converts the JSON reply into an Account and
 * reports through the callback. The progress dialog and the serialization cache are created on
 * first use and then reused. Subclasses such as WeiboAccountService reach the Context through
 * getContext.
 */
package com.g17.game.sdk.login;

import android.content.Context;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.bean.ErrorInfo;
import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.api.utils.storage.DirType;
import com.g17.game.sdk.api.utils.storage.DirectoryManager;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;
import com.g17.game.sdk.utils.cache.SerializationCache;
import com.g17.game.sdk.widget.SDKCommonProgressDialog;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.io.Serializable;
import java.util.TreeMap;

public class SSOAbstractAccountService implements IAccountService {

    /**
     * Used for the device id and the dialog, and exposed to subclasses; it may be null, and then
     * getDialog returns null.
     */
    private Context context;

    public SSOAbstractAccountService(Context context) {
        this.context = context;
    }

    @Override
    public void login(IActivityPlugin activity, String account, String password, String captcha, SinaGameCallBack callBack) {
    }

    @Override
    public void login(String captcha, SinaGameSDKDefaultHttpListener httpListener) {

    }

    public void bindAccount(String uid, String password, String checkcode, String phone, SinaGameCallBack callBack) {
        Log.d("Test", "SSOAbstractAccountService-bindAccount(), uid = " + uid);
    }

    /**
     * Result codes passed to callBack are 1 with the parsed Account on success. Code 2 carries a
     * stack-trace array when parsing or the request fails, or the error message when the listener
     * reports an ErrorInfo.
     */
    @Override
    public void checkToken(IActivityPlugin activity, String uid, String accessToken, final SinaGameCallBack callBack) {
        Log.d("checkToken(), suid = " + uid +", token = " + accessToken);
        // The TreeMap keeps the keys sorted, so they iterate as appkey, deviceid, time, token,
        // user_id when the signed URL is generated.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
        params.put("deviceid", SystemDevice.getDeviceId(context));
        params.put("time",TimeUtil.generateTimestamp() + "");
        params.put("user_id", uid);
        params.put("token", accessToken);
        String finalUrl = G17GameSDKConfig.generateUrlWithSign(params, G17GameSDKConfig.LOGIN_CHECKIN_URL);
        SinaGameSDKDefaultHttpListener listener = new SinaGameSDKDefaultHttpListener(activity) {
            @Override
            public void onSuccessHandler(String data) {
                Log.d("checkin success : " + data.toString());
                try {
                    // Any exception from the JSON conversion or from logging the result is
                    // reported as code 2 and does not escape the listener.
                    Account account = Json.get().toObject(data, Account.class);
                    Log.d("account info : " + account.toString());
                    callBack.onResult(1, account);
                } catch (Exception e) {
                    callBack.onResult(2, e.getStackTrace());
                }
            }

            @Override
            public void onFailureHandler(HttpException ex, Response<String> response) {
                Log.d("onFailure:" + response.toString());
                callBack.onResult(2, ex.getStackTrace());
            }


            @Override
            public void onErrorHandler(ErrorInfo errorInfo) {
                Log.d("check token error...");
                callBack.onResult(2, errorInfo.getMsg());
            }

        };


        RequestPoolFactory.excuteRequest(finalUrl, listener);
    }

    /**
     * Both dialog helpers go through getDialog, so they do nothing when no Context was given.
     */
    public void showDialog() {
        if(getDialog() != null) {
            getDialog().show();
        }
    }

    public void dismissDialog() {
        if(getDialog() != null) {
            getDialog().dismiss();
        }
    }

    private SerializationCache<Serializable> cache;
    public void put(String key, Serializable value) {
    }

    public void asyncPut(String key, Serializable value) {
        getCache().asyncPut(key, value);
    }

    /**
     * Created on first call in the USER directory from DirectoryManager, then reused by asyncPut.
     */
    public SerializationCache<Serializable> getCache() {
        if(cache == null) {
            cache = new SerializationCache<Serializable>(DirectoryManager.getInstance().getDir(DirType.USER));
        }
        return cache;
    }

    private SDKCommonProgressDialog dialog;
    public SDKCommonProgressDialog getDialog() {
        if(dialog == null && context != null) {
            dialog = new SDKCommonProgressDialog(context);
        }
        return dialog;
    }

    public Context getContext() {
        return context;
    }
}
