/*
 * Creates a payment order by sending the payment order path the amount, subject, description,
 * server id and an optional pass-through value pt from OrderParams. It also sends the appkey,
 * token and user id held by G17GameSDKConfig. On success the reply is parsed as PayOrders and
 * handed to PayManager.setPayOrders. If it carries an order id, that id is reported through
 * G17GameSDK.orderHit with 0 and the activity's view is refreshed. On failure the error text is
 * shown in a toast and reported through orderHit with 1, and then the activity is finished.
 */
package com.g17.game.sdk.order.http;

import android.text.TextUtils;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.OrderParams;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.bean.PayOrders;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.http.SinaGameSDKHttpRequest;
import com.g17.game.sdk.pay.manager.PayManager;
import com.g17.game.sdk.utils.Log;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.param.HttpParamModel;
import com.litesuits.http.response.Response;

public class G17PayOrderRequest extends SinaGameSDKHttpRequest {

    /**
     * Base address; initData replaces the URI with this address plus the query string.
     */
    public final static String URL = BaseUrl + "/payment/order";

    public G17PayOrderRequest(IActivityPlugin activity, OrderParams param) {
        super(URL);
        initData(activity, param);
    }


    public void initData(IActivityPlugin activity, OrderParams param) {
        PayParameter parameter = new PayParameter();
        parameter.setAmount(param.getAmount());
        parameter.setSubject(param.getSubject());
        parameter.setDesc(param.getDesc());
        parameter.setServerId(param.getServerId());
        // pt is set only when it is non-empty, so a null pt and an empty pt both leave the field
        // null, and toUrlString then omits it.
        if (!TextUtils.isEmpty(param.getPt())) {
            parameter.setPt(param.getPt());
        }

        setUri(URL + parameter.toUrlString());
        Log.d("LiteHttp2.0", URL);
        setHttpListener(createPayOrderListener(activity));
    }

    private PayOrderListener createPayOrderListener(IActivityPlugin activity) {
        return new PayOrderListener(activity);
    }


    /**
     * An inner class, not static, so it can only be created through an instance of the request, as
     * initData does.
     */
    class PayParameter implements HttpParamModel {
        private static final long serialVersionUID = 2451716801614350437L;
        private String appkey = G17GameSDKConfig.getSdkData().getAppkey();
        private String token = G17GameSDKConfig.getLastUsedAccount().getToken();
        private String user_id = G17GameSDKConfig.getLastUsedAccount().getSuid();
        /**
         * Always "order", and it is added to the query without encoding.
         */
        private String method = "order";
        /**
         * Default used only until initData copies in the caller's server id.
         */
        private int server_id = 1;
        private String desc;
        private String subject;
        /**
         * Not part of toUrlString or toString, so setting it has no effect on the request sent.
         */
        private String signature;
        /**
         * Sent as a plain decimal number; the unit comes from the caller's OrderParams.
         */
        private long amount;
        private String pt;   // 透传参数

        public PayParameter() {

        }

        public long getAmount() {
            return amount;
        }

        public String getDesc() {
            return desc;
        }

        public String getPt() {
            return pt;
        }

        public String getSignature() {
            return signature;
        }

        public String getSubject() {
            return subject;
        }

        public String getToken() {
            return token;
        }

        public int getServerId() {
            return server_id;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPt(String pt) {
            this.pt = pt;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setServerId(int server_id) {
            this.server_id = server_id;
        }

        public String toUrlString() {
            // Each text value is URL-encoded. A null desc or subject becomes the text "null".
            String s = "?appkey=" + G17GameSDKConfig.encodeUrlValue(appkey) + "&token=" + G17GameSDKConfig.encodeUrlValue(token)
                    + "&user_id=" + G17GameSDKConfig.encodeUrlValue(user_id) + "&method=" + method +
                    "&server_id=" + server_id + "&desc=" + G17GameSDKConfig.encodeUrlValue(desc)
                    + "&subject=" + G17GameSDKConfig.encodeUrlValue(subject) + "&amount=" + amount;
            if (pt != null) {
                s += "&pt=" + G17GameSDKConfig.encodeUrlValue(pt);
            }
            return s;
        }

        @Override
        public String toString() {
            // Used for logging and lists the same fields the query string carries.
            return "PayParameter{" +
                    "appkey = " + appkey + "\n" +
                    "token = " + token + "\n" +
                    "user_id = " + user_id + "\n" +
                    "method = " + method + "\n" +
                    "server_id = " + server_id + "\n" +
                    "desc = " + desc + "\n" +
                    "subject = " + subject + "\n" +
                    "amount = " + amount + "\n" +
                    "pt = " + pt +
                    "}";
        }
    }

    /**
     * 请求payorders信息回调.
     */
    private class PayOrderListener extends SinaGameSDKDefaultHttpListener {

        public PayOrderListener(IActivityPlugin activity) {
            this.listenerActivity = activity;
        }

        @Override
        public void onFailureHandler(HttpException e, Response<String> response) {
            if (listenerActivity != null) {
                listenerActivity.dismissDialog();
                // The user sees the exception's own text; the same text is passed to orderHit
                // below.
                ToastUtils.showToastTip(listenerActivity.getActivity(), e.toString());
                G17GameSDK.orderHit(1, e.toString());
                listenerActivity.finish();
            }
        }

        @Override
        public void onSuccessHandler(String s) {
            PayOrders orders = Json.get().toObject(s, PayOrders.class);
            // The parsed orders are stored before the activity check, so PayManager gets them even
            // when no activity is attached or the order id is missing.
            PayManager.setPayOrders(orders);
            if (listenerActivity != null) {
                listenerActivity.dismissDialog();
                // The order is reported and the view refreshed only when the server returned an
                // order id.
                if (orders.getOrder_id() != null) {
                    G17GameSDK.orderHit(0, orders.getOrder_id());
                    listenerActivity.updateView();
                } else {
                    // The dialog has already been dismissed here, so the activity stays open
                    // without a refresh and only a log line records the problem.
                    Log.e("LiteHttp2.0", "request order_id is null. ");
                }
            }
        }

        @Override
        public void onStart(AbstractRequest<String> request) {
            if (listenerActivity != null) {
                // The loading dialog stays up until the success or failure handler dismisses it.
                listenerActivity.showDialog(R.string.sina_game_pay_loadding);
            }
        }

    }
}
