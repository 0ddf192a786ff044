/*
 * Adapter that forwards every onResult call unchanged to the wrapped SinaGameCallBack, which must
 * be non-null when results arrive.
 */
package com.g17.game.sdk.login;

import com.g17.game.sdk.api.callback.SinaGameCallBack;

/**
 * 
 * 分析回调适配器
 * 
 */
public class AnalyticCallBackImpl implements SinaGameCallBack {

    private SinaGameCallBack callBack;

    public AnalyticCallBackImpl(SinaGameCallBack callBack)
    {
        this.callBack = callBack;
    }

    @Override
    public void onResult(int code, Object value) {
        callBack.onResult(code, value);
    }

}
