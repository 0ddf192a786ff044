/*
 * Holds one pay order for the game: its order id, the pay methods offered, one recommended method,
 * and a shared Action. It is a serializable bean whose setters store the given references as they
 * are.
 */
package com.g17.game.sdk.bean;

import com.g17.game.sdk.api.bean.PayInfo;

import java.io.Serializable;
import java.util.List;

public class PayOrders implements Serializable {
    /**
     * Fixed at 1 so that serialized copies stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    /** 订单的ID */
    private String order_id;
    /** 支付方式 */
    private List<PayInfo> pays;
    /** 推荐支付方式 */
    private PayInfo recommendPay;
    /** 公共action */
    private Action publicAction;

    /**
     * @return 返回 order_id
     */
    public String getOrder_id() {
        return order_id;
    }

    /**
     * @return 返回 pays
     */
    public List<PayInfo> getPays() {
        return pays;
    }

    /**
     * @return 返回 publicAction
     */
    public Action getPublicAction() {
        return publicAction;
    }

    /**
     * @return 返回 recommendPay
     */
    public PayInfo getRecommendPay() {
        return recommendPay;
    }

    /**
     * @param 对order_id进行赋值
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * @param 对pays进行赋值
     */
    public void setPays(List<PayInfo> pays) {
        this.pays = pays;
    }

    /**
     * @param 对publicAction进行赋值
     */
    public void setPublicAction(Action publicAction) {
        this.publicAction = publicAction;
    }

    /**
     * @param 对recommendPay进行赋值
     */
    public void setRecommendPay(PayInfo recommendPay) {
        this.recommendPay = recommendPay;
    }

    @Override
    public String toString() {
        // Only order_id goes into the text; pays, recommendPay and publicAction are left out.
        return "PayOrders{" + "order_id=" + order_id + '}';
    }
}
