/*
 * Request bound to the user/reg_getvcode.json path under BaseUrl; start takes a phone number and a
 * listener typed to MobileVCodeResponse.
 */
package com.g17.game.sdk.login.http;

import com.g17.game.sdk.bean.MobileVCodeResponse;
import com.g17.game.sdk.http.SinaGameSDKHttpRequest;
import com.litesuits.http.listener.HttpListener;

public class MobileVCodeRequest extends SinaGameSDKHttpRequest {

    protected static final String URL = BaseUrl + "user/reg_getvcode.json";
    public MobileVCodeRequest () {
        super(URL);
    }

    public void start(String phone, HttpListener<MobileVCodeResponse> lis) {
    }
}
