package com.g17.game.sdk.login;

import android.content.Context;

import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.core.IActivityPlugin;

public class SimpleAccountService extends SSOAbstractAccountService {

    public SimpleAccountService(Context ctx) {
        super(ctx);
    }

    @Override
    public void login(IActivityPlugin mActivity, String account, String password, String type, SinaGameCallBack callBack) {
        super.login(mActivity, account, password, type, callBack);
        throw new RuntimeException("SimpleAccountService-login(), failed!!");
    }
}
