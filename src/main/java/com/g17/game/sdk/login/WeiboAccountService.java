/*
 * Logs in with a Weibo token. It reads the stored Oauth2AccessToken through AccessTokenKeeper and
 * sends it with app and device data as a signed URL, and the caller's listener gets the server
 * reply directly.
 */
package com.g17.game.sdk.login;

import android.content.Context;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.login.weibo.AccessTokenKeeper;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.TreeMap;

public class WeiboAccountService extends SSOAbstractAccountService {
    public WeiboAccountService(Context ctx) {
        super(ctx);
    }

    @Override
    public void login(String captcha, SinaGameSDKDefaultHttpListener httpListener) {
        String appKey = G17GameSDKConfig.getSdkData().getAppkey();
        String deviceId = SystemDevice.getDeviceId(getContext());
        int time = TimeUtil.generateTimestamp();
        // build params and generate sign
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appkey", appKey);
        params.put("deviceid", deviceId);
        params.put("time", time + "");
        String channelid = G17GameSDKConfig.getSdkData().getChannelid();
        // The channelid key is left out entirely when unset, so the signed parameters differ only
        // by its presence.
        if(channelid != null) {
            params.put("channelid", channelid);
        }
        // The token must already be saved by an earlier Weibo authorization; its token and uid
        // become wbtoken and wbuid.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getContext());
        params.put("wbtoken", accessToken.getToken());
        params.put("wbuid", accessToken.getUid());
        String finalUrl = G17GameSDKConfig.generateUrlWithSign(params, G17GameSDKConfig.WEIBO_LOGIN_URL);
        RequestPoolFactory.excuteRequest(finalUrl, httpListener);
    }
}
