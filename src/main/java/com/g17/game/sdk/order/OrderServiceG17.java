/*
 * Implements the order service by building request objects from the order.http package. Placing an
 * order and updating pay info each return a request tied to the given plugin; the query method
 * returns null.
 */
package com.g17.game.sdk.order;

import com.g17.game.sdk.api.bean.OrderParams;
import com.g17.game.sdk.api.bean.PayInfo;
import com.g17.game.sdk.bean.OrderInfo;
import com.g17.game.sdk.bean.PayOrders;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.SinaGameSDKHttpRequest;
import com.g17.game.sdk.order.http.G17PayInfoUpdateRequest;
import com.g17.game.sdk.order.http.G17PayOrderRequest;

public class OrderServiceG17 implements IOrderService {


	@Override
	public SinaGameSDKHttpRequest getPayOrderRequest(
			IActivityPlugin plugin, OrderParams params) {
		// A new request object is built on each call, so nothing is shared between calls.
		return new G17PayOrderRequest(plugin, params);
	}
	
	@Override
	public SinaGameSDKHttpRequest getPayQueryRequest(
			IActivityPlugin plugin, OrderInfo orderInfo) {
		return null;
	}
	
	@Override
	public SinaGameSDKHttpRequest getPayInfoUpdateRequest(
			IActivityPlugin plugin, PayOrders payOrders,
			PayInfo payInfo) {
		return new G17PayInfoUpdateRequest(plugin, payOrders, payInfo);
	}
}
