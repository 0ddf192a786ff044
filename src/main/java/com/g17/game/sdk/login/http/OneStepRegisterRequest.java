/*
 * Request bound to the user/reg_auto.json path under BaseUrl, whose start takes a phone number and
 * a listener expecting an Account.
 */
package com.g17.game.sdk.login.http;

import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.http.SinaGameSDKHttpRequest;
import com.litesuits.http.listener.HttpListener;

public class OneStepRegisterRequest extends SinaGameSDKHttpRequest {

    protected static final String URL = BaseUrl + "user/reg_auto.json";

    public OneStepRegisterRequest() {
        super(URL);
    }

    public void start(String phone, HttpListener<Account> lis) {
    }
}
