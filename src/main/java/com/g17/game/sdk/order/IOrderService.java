/*
 * Declares the three requests the order flow needs, each built for a plugin activity: placing a
 * pay order from order params, querying an existing order, and updating pay info for a chosen
 * payment.
 */
package com.g17.game.sdk.order;

import com.g17.game.sdk.api.bean.OrderParams;
import com.g17.game.sdk.api.bean.PayInfo;
import com.g17.game.sdk.bean.OrderInfo;
import com.g17.game.sdk.bean.PayOrders;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.SinaGameSDKHttpRequest;

public interface IOrderService {

	public SinaGameSDKHttpRequest getPayOrderRequest(
			IActivityPlugin plugin, OrderParams params);

	public SinaGameSDKHttpRequest getPayQueryRequest(
			IActivityPlugin plugin, OrderInfo orderInfo);

	public SinaGameSDKHttpRequest getPayInfoUpdateRequest(
			IActivityPlugin plugin, PayOrders payOrders,
			PayInfo payInfo);

}
