/*
 * Single entry point a payment screen implements to start paying for a PayInfo.
 */
package com.g17.game.sdk.pay;

import com.g17.game.sdk.api.bean.PayInfo;

public interface IPayService {
	public void pay(PayInfo payInfo);
}
