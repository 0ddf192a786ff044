/*
 * Holds the current payment session as static state and launches the matching pay screen. Order
 * placement stores PayOrders and PayInfo here. startPayActivity then picks an activity class from
 * the PayInfo's pay type and passes the PayInfo in the intent under BUNDLE_KEY, where both pay
 * activities read it in onCreate. Request builders delegate to a fresh OrderServiceG17 on each
 * call, and reset clears the orders, the pay info and the orderServices map together.
 */
package com.g17.game.sdk.pay.manager;

import android.content.Context;
import android.util.SparseArray;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.bean.OrderParams;
import com.g17.game.sdk.api.bean.PayInfo;
import com.g17.game.sdk.bean.Action;
import com.g17.game.sdk.bean.OrderInfo;
import com.g17.game.sdk.bean.PayOrders;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.SinaGameSDKHttpRequest;
import com.g17.game.sdk.order.IOrderService;
import com.g17.game.sdk.order.OrderServiceG17;
import com.g17.game.sdk.pay.activity.AliPayActivity;
import com.g17.game.sdk.pay.activity.G17WebPayActivity;
import com.g17.game.sdk.utils.Log;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

public class PayManager {
		public static final int PAY_MOBILE = 4;
		public static final int PAY_WEBVIEW_17G = 5;
		public static final int PAY_WEIBO = 17;
		public static final int PAY_WEBVIEW = -2;
		public static final int PAY_ALI = 12;
		private static final String TAG = "PayManager";

	/** 下单后返回的订单信息 */
	private static PayOrders payOrders;

	/** 支付信息 */
	private static PayInfo payInfo;

	/**
	 * An order exists only when PayOrders is set and carries an order id; getPublicAction returns
	 * null otherwise.
	 */
	public static boolean hasPayOrders() {
		return payOrders != null && payOrders.getOrder_id() != null;
	}

	public static Action getPublicAction() {
		return hasPayOrders() ? payOrders.getPublicAction() : null;
	}

	public static void setPayOrders(PayOrders payOrders) {
		PayManager.payOrders = payOrders;
	}

	public static PayInfo getPayInfo() {
		return payInfo;
	}

	public static void setPayInfo(PayInfo payInfo) {
		PayManager.payInfo = payInfo;
	}

	public static PayOrders getPayOrders() {
		return payOrders;
	}
	

	public static Class<? extends IActivityPlugin> getPayActivityClass() {
		Class<? extends IActivityPlugin> activityClass = null;
			if (payInfo != null) {
				// Only PAY_WEBVIEW_17G opens the web page; every other type, including PAY_ALI and
				// PAY_MOBILE, goes to AliPayActivity.
				switch (payInfo.getPayType()) {
				case PAY_WEBVIEW_17G:
					activityClass = G17WebPayActivity.class;
					break;
				default:
					activityClass = AliPayActivity.class;
					break;
				}
			} else {
				Log.e(TAG, "no pay info for pay ... ");
				// Missing pay info falls back to the web screen, which then loads nothing because
				// it receives a null PayInfo.
				activityClass = G17WebPayActivity.class;
			}
		return activityClass;
	}

	public static void reset() {
		setPayOrders(null);
		setPayInfo(null);
		orderServices.clear();
	}

	public static void startPayActivity(Context context) {
		// Starts the activity through the dynamic-load plugin manager under the SDK package name,
		// so setPayInfo must be called first or the screen receives null.
		DLIntent intent = new DLIntent("com.g17.game.sdk", PayManager.getPayActivityClass());
		intent.putExtra(G17GameSDKConfig.BUNDLE_KEY,  getPayInfo());
		DLPluginManager.getInstance(context).startPluginActivity(context, intent);
	}

	public static IOrderService getDefaultService() {
		// Returns a new instance on each call, so no service state is kept between requests.
		return new OrderServiceG17();
	}

	/** 订单请求返回后返回的service */
	public static SparseArray<IOrderService> orderServices = new SparseArray<IOrderService>();

	public static SinaGameSDKHttpRequest getPayOrderRequest(IActivityPlugin activity, OrderParams orderParams) {
		return getDefaultService().getPayOrderRequest(activity, orderParams);
	}

	public static SinaGameSDKHttpRequest getPayQueryRequest(IActivityPlugin activity, OrderInfo orderInfo) {
		return getDefaultService().getPayQueryRequest(activity, orderInfo);

	}

	public static SinaGameSDKHttpRequest getPayInfoUpdateRequest(IActivityPlugin activity, PayOrders payOrders,PayInfo payInfo) {
		// Stores payInfo before building the request, so a later startPayActivity uses this
		// PayInfo.
		setPayInfo(payInfo);
		return getDefaultService().getPayInfoUpdateRequest(activity, payOrders, payInfo);
	}
}
