/*
 * One-step mobile registration by SMS. login registers a receiver for the SMS sent status,
 * generates a six-digit code and sends an SMS that carries the app key, device ID and that code.
 * Two seconds later it polls the server through OneStepRegisterRequest. A reply with a token is
 * stored as a mobile account and reported through the callback with code 1, and the receiver is
 * unregistered in either case. The activity, callback and current code live in fields that login
 * sets, so login must run before any polling.
 */
package com.g17.game.sdk.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.login.http.OneStepRegisterRequest;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.OSUtil;
import com.litesuits.http.listener.HttpListener;

import java.security.SecureRandom;

/**
 * 手机一键注册处理类
 * 
 */
public class MobileOneStepRegisterService extends SSOAbstractAccountService {

    /**
     * Action the receiver listens for; the receiver only hears broadcasts that carry this exact
     * action string.
     */
    private final static String SMS_SEND_ACTION = "com.17.game.sdk.SMS_SENT_ACTION";

    /**
     * Bound to the Looper of the thread that constructs the service, and that thread runs the
     * delayed polling task.
     */
    private Handler mHandler = new Handler();

    // 当前随机生成的验证码
    private String mCurrentHashcode;

    private SmsBroadcast mSmsBroadcast;

    private Activity mActivity;

    private SinaGameCallBack mCallBack;

    // 标记是否已经注册接收短信发送状态的广播
    private boolean mHasRegisteredReceiver = false;

    // 开始轮询的时间
    protected long mPollingStartTime = 0;

    private OneStepRegisterRequest mRequest;

    // 标志是否发送短信失败
    protected boolean mSentSmsFailed = false;

    public MobileOneStepRegisterService(Context context)
    {
        super(context);
    }

    /**
     * 生成随机的六位数字验证码
     */
    private String generateRandomVCode() {
        SecureRandom random = new SecureRandom();
        // nextInt(899999) yields 0 to 899998, so the code lies between 100000 and 999998 and
        // always has six digits.
        int randomValue = random.nextInt(899999) + 100000;
        Log.d("random verification code generated");
        return String.valueOf(randomValue);
    }

    /**
     * 生成发送的短信验证码的内容
     * 
     * @param randomVCode 随机验证码
     */
    private String generateSms(String randomVCode) {

        StringBuffer sb = new StringBuffer();

        // Produces the literal zc, the app key, the device ID and the code, joined by underscores.
        sb.append("zc").append("_").append(G17GameSDKConfig.getSdkData().getAppkey()).append("_")
                .append(G17GameSDKConfig.getSdkData().getDeviceId())
                .append("_")
                .append(randomVCode);

        return sb.toString();
    }

    private void pollingIfNeed() {
    }

    /**
     * 手机一键注册轮询
     */
    private void pollingOneStepRegisterRequest() {
        Log.d("pollingOneStepRegisterRequest()...");
        // The request object is created once and reused by later polls.
        if (null == mRequest) {
            mRequest = new OneStepRegisterRequest();
        }

        mRequest.start(mCurrentHashcode, new HttpListener() {

            public void onStart() {

            }

            public void onSuccess(Account account) {

                // A null account or a blank token counts as not yet registered.
                if (account == null || account.getToken() == null || account.getToken().trim().length() <= 0) {
                    unregisterSmsBroadcast(mActivity);
                    pollingIfNeed();
                }
                else {
                    unregisterSmsBroadcast(mActivity);
                    Log.d("一键注册成功");

                    if (account != null) {
                        account.setAccountName(account.getMobile());
                        account.setUsertype(Account.USER_TYPE_MOBILE);

                        // Saves the mobile number and password as the login record, then stores
                        // the account itself and reports code 1.
                        LocalAccountManager.getInstance().saveLoginRecord(account.getMobile(), account.getPwd());
                    }
                    LocalAccountManager.getInstance().saveAccount(account);

                    if (mCallBack != null) {
                        mCallBack.onResult(1, account);
                    }
                }
            }

        });
    }

    /**
     * 注册发送短信广播接收
     * 
     * @param context
     */
    private void registerSmsBroadcast(Context context) {
        if (null == mSmsBroadcast) {
            mSmsBroadcast = new SmsBroadcast();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SMS_SEND_ACTION);
        // Registers against the given context; unregisterSmsBroadcast must use the same context,
        // and both calls do so through mActivity.
        context.registerReceiver(mSmsBroadcast, intentFilter);

        mHasRegisteredReceiver = true;

    }

    /**
     * 解注册发送短信广播接收
     * 
     * @param context
     */
    private void unregisterSmsBroadcast(Context context) {
        if (null != mSmsBroadcast && mHasRegisteredReceiver) {
            try {
                // Failures, such as the receiver already being gone, are printed and swallowed,
                // and the flags stay unchanged.
                context.unregisterReceiver(mSmsBroadcast);

                // Dropping the receiver makes the next registerSmsBroadcast call create a new one.
                mSmsBroadcast = null;
                mHasRegisteredReceiver = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void login(Activity activity, String username, String password, AnalyticCallBackImpl callback) {
        mActivity = activity;
        mCallBack = callback;

        // 1.注册发送短信广播接收
        registerSmsBroadcast(mActivity);

        // 2.生成6位数验证码
        mCurrentHashcode = generateRandomVCode();

        // 3.用户发送短信(用户触发) 用户退出
        String smsContent = generateSms(mCurrentHashcode);
        Log.d("发送短信");
        // The password parameter is passed to OSUtil.sendSms together with the built message.
        OSUtil.sendSms(mActivity, password, smsContent);
        // 4.开始轮询
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Records when polling began, 2000 ms after the SMS was handed off.
                mPollingStartTime = System.currentTimeMillis();
                pollingOneStepRegisterRequest();
            }
        }, 2000);
    }

    /* 用来接收短信发送状态 */
    private class SmsBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SmsBroadcast-onReceive()");
            if (intent != null && SMS_SEND_ACTION.equals(intent.getAction())) {
                // 当短信发送出错的时候,会返回一个resultCode
                int resultCode = getResultCode();
                // getResultCode carries the result of sending the SMS, and any value other than
                // Activity.RESULT_OK marks the send as failed.
                if (resultCode != Activity.RESULT_OK) {
                    Log.d("发送短信失败!!");
                    mSentSmsFailed = true;

                }
            }
        }

    }
}
