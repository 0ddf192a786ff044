/*
 * Tells the server which pay type was chosen for an existing order, by sending a request to the
 * payment update path with the order id and pay type. Account and device values from
 * G17GameSDKConfig go in the query string. The listener shows a loading dialog on start. On
 * success it parses the reply as OrderStatus; if the update succeeded it calls
 * ServiceUtil.saveBigR and then G17GameSDK.pay, and otherwise it shows a failure toast. It then
 * finishes the activity. A failure also finishes the activity, but a cancel only dismisses the
 * dialog. PayInfoParameter is also used by G17PayQueryRequest.
 */
package com.g17.game.sdk.order.http;

import android.widget.Toast;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.PayInfo;
import com.g17.game.sdk.bean.OrderStatus;
import com.g17.game.sdk.bean.PayOrders;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.http.SinaGameSDKHttpRequest;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.ServiceUtil;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.param.HttpParamModel;
import com.litesuits.http.response.Response;

public class G17PayInfoUpdateRequest extends SinaGameSDKHttpRequest {

    /**
     * Base address only; the constructor hands it to the superclass, and initData then replaces
     * the URI with this address plus the query string.
     */
    private final static String URL = BaseUrl + "/payment/update";
    PayInfoParameter parameter = new PayInfoParameter();

    public G17PayInfoUpdateRequest(IActivityPlugin activity, PayOrders payOrder, PayInfo info) {
        super(URL);
        initData(activity, payOrder, info);
    }

    /**
     * Builds a new parameter object, puts its query string on the URI and installs the listener.
     * The URI is rebuilt from URL on each call, so calling this again replaces the old query
     * instead of adding to it.
     */
    public void initData(IActivityPlugin activity, PayOrders payOrder, PayInfo info) {
        PayInfoParameter parameter = new PayInfoParameter();
        parameter.setOrder_id(payOrder.getOrder_id());
        parameter.setPaytype(info.getPayType());
        setUri(URL + parameter.toUrlString());
        Log.d("LiteHttp2.0", URL);
        setHttpListener(createPayInfoUpdateListener(activity));
    }

    private PayInfoUpdateListener createPayInfoUpdateListener(IActivityPlugin activity) {
        return new PayInfoUpdateListener(activity);
    }

    /**
     * Static and protected so G17PayQueryRequest in the same package can create one without an
     * outer instance.
     */
    protected static class PayInfoParameter implements HttpParamModel {
        private static final long serialVersionUID = 2451716801614350436L;
        private String order_id;
        private Integer pay_type;
        /**
         * These account and device values are read once, when the parameter object is created, so
         * later account changes do not reach an existing instance.
         */
        public String appkey = G17GameSDKConfig.getSdkData().getAppkey();
        private String token = G17GameSDKConfig.getLastUsedAccount().getToken();
        private String machineid = G17GameSDKConfig.getSdkData().getDeviceIdMd5();
        private String machinedidbase64 = G17GameSDKConfig.getSdkData().getDeviceIdBase64();
        private String user_id = G17GameSDKConfig.getLastUsedAccount().getSuid();


        public PayInfoParameter() {

        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPaytype(Integer pay_type) {
            this.pay_type = pay_type;
        }

        public String toUrlString() {
            // machineid and machinedidbase64 are left out when null. Every other value is always
            // appended, and a null one becomes the text "null". Each value is URL-encoded.
            String s = "?appkey=" + G17GameSDKConfig.encodeUrlValue(appkey) + "&token=" + G17GameSDKConfig.encodeUrlValue(token);
            if (machineid != null) {
                s += "&machineid=" + G17GameSDKConfig.encodeUrlValue(machineid);
            }
            if (machinedidbase64 != null) {
                s += "&machinedidbase64=" + G17GameSDKConfig.encodeUrlValue(machinedidbase64);
            }
            s += "&user_id=" + G17GameSDKConfig.encodeUrlValue(user_id) + "&order_id=" + G17GameSDKConfig.encodeUrlValue(order_id)
                    + "&pay_type=" + pay_type;

            return s;
        }

        @Override
        public String toString() {
            // Used for logging; it leaves out both device values.
            return "PayStatusParameter{" +
                    "appkey = " + appkey +
                    "\n" +
                    "token = " + token +
                    "\n" +
                    "user_id = " + user_id +
                    "\n" +
                    "order_id = " + order_id +
                    "\n" +
                    "pay_type = " + pay_type +
                    "}\n";
        }
    }


    /**
     * 请求PayInfo更新回调函数.
     */
    private class PayInfoUpdateListener extends SinaGameSDKDefaultHttpListener {
        /**
         * listenerActivity is inherited from the base listener, and each callback checks it for
         * null before touching the UI.
         */
        public PayInfoUpdateListener(IActivityPlugin activity) {
            this.listenerActivity = activity;
        }

        @Override
        public void onSuccessHandler(String t) {
            // The reply is parsed and logged even when no activity is attached.
            OrderStatus status = Json.get().toObject(t, OrderStatus.class);
            Log.d("LiteHttp2.0", "FastJson handle this: " + t + "\n");
            Log.d("LiteHttp2.0", "FastJson handle this: " + status.getStatus() + "\n");
            if (listenerActivity != null) {
                listenerActivity.dismissDialog();
                // When the server accepts the update, the payment itself is started; otherwise the
                // user sees only the failure toast.
                if (status.updateSuccess()) {
                    // 更新成功
                    ServiceUtil.saveBigR();
                    // 发起sdk支付请求 --->平台支付
                    G17GameSDK.pay(listenerActivity.getActivity(), null);
                } else {

                    Toast.makeText(listenerActivity.getActivity(),
                            R.string.sina_game_order_update_failed,
                            Toast.LENGTH_SHORT).show();
                }

                // Runs in both branches, so the activity closes once the payment has been started
                // or the failure has been shown.
                listenerActivity.finish();
            }
        }

        @Override
        public void onCancel(String s, Response<String> stringResponse) {
            // A cancel leaves the activity open and only removes the loading dialog.
            if (listenerActivity != null) {
                listenerActivity.dismissDialog();
            }
        }

        @Override
        public void onFailureHandler(HttpException e, Response<String> r) {
            if (listenerActivity != null) {
                // A network or server failure closes the activity without a message.
                listenerActivity.dismissDialog();
                listenerActivity.finish();
            }
        }

        @Override
        public void onStart(AbstractRequest<String> request) {
            if (listenerActivity != null) {
                // The dialog stays up until the success, cancel or failure handler dismisses it.
                listenerActivity.showDialog(R.string.sina_game_dlg_query_loadding);
            }
        }

    }
}
