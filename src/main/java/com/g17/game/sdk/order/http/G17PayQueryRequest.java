/*
 * Asks the payment query path for the state of one order. It reuses PayInfoParameter, so the
 * account and device values are read when this request object is created, and only the order id is
 * filled in. The query method must run before the request is sent, because it supplies both the
 * parameter model and the listener. The default listener only logs the parsed OrderInfo or the
 * failure.
 */
package com.g17.game.sdk.order.http;

import com.g17.game.sdk.bean.OrderInfo;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.http.SinaGameSDKHttpRequest;
import com.g17.game.sdk.utils.Log;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public class G17PayQueryRequest extends SinaGameSDKHttpRequest {

    private static final String url = BaseUrl + "/payment/query";
    /**
     * One parameter object per request; each query call overwrites its order id, and pay_type
     * stays null.
     */
    G17PayInfoUpdateRequest.PayInfoParameter parameter = new G17PayInfoUpdateRequest.PayInfoParameter();

    public G17PayQueryRequest() {
        super(url);
    }

    /**
     * The parameters go through setParamModel rather than the URI. Replies go to the caller's
     * listener, or to PayQueryLisener when it is null.
     */
    public void query(String orderId, SinaGameSDKDefaultHttpListener listener) {
        parameter.setOrder_id(orderId);
        setParamModel(parameter);
        setHttpListener(listener != null ? listener : new PayQueryLisener());
    }


    class PayQueryLisener extends SinaGameSDKDefaultHttpListener {

        @Override
        public void onSuccessHandler(String s) {
            // The reply is parsed as OrderInfo and written to the log; it is not returned or
            // stored.
            OrderInfo orderInfo = Json.get().toObject(s, OrderInfo.class);
            Log.i("DATA: ", orderInfo.toString());
        }

        @Override
        public void onFailureHandler(HttpException e, Response<String> response) {
            // A failure is only logged, and no caller is told about it.
            Log.e("DATA: ", "query failed: " + e);
        }
    }
}
