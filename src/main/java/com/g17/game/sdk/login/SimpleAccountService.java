/*
 * Account service whose password login always throws a RuntimeException after the base class
 * method returns; other operations, such as checkToken, come unchanged from
 * SSOAbstractAccountService.
 */
package com.g17.game.sdk.login;

import android.content.Context;

import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.core.IActivityPlugin;

public class SimpleAccountService extends SSOAbstractAccountService {

    public SimpleAccountService(Context ctx) {
        super(ctx);
    }

    @Override
    public void login(IActivityPlugin activity, String account, String password, String captcha, SinaGameCallBack callBack) {
        super.login(activity, account, password, captcha, callBack);
        throw new RuntimeException("SimpleAccountService-login(), failed!!");
    }
}
